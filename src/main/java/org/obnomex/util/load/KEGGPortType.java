/*
 * Remote interface with three calls that take lists of enzyme EC numbers and return string arrays,
 * for marking, listing or coloring pathways.
 */
package org.obnomex.util.load;

public interface KEGGPortType extends java.rmi.Remote {
    public java.lang.String[] mark_all_pathways_by_enzymes(java.lang.String fg_color, java.lang.String[] ec_num_list) throws java.rmi.RemoteException;
    public java.lang.String[] get_pathways_by_enzymes(java.lang.String[] ec_num_list) throws java.rmi.RemoteException;
    public java.lang.String[] color_pathway_by_enzymes(java.lang.String pathway_name, java.lang.String[] ec_num_list, java.lang.String[] fg_color_list) throws java.rmi.RemoteException;
}
