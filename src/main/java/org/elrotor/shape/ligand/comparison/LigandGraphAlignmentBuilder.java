package org.elrotor.shape.ligand.comparison;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.lsfit.LeastSquareFit;
import org.elrotor.graph.WeightedSubgraph;
import org.elrotor.graph.clique.MaximumWeightCliqueCalculator;
import org.elrotor.shape.ligand.Ligand;

/**
 * builds the clique alignments between a query and a target ligand
 */
public class LigandGraphAlignmentBuilder 
{
	/**
	 * the top rank hingegraphs allowed in the top $TOP_RANK
	 */
	protected static final int TOP_RANK = 3;
	
	/**
	 * the minimum weight for which we should discover the next best clique
	 */
	protected static final int MIN_WEIGHT = 0;
	protected Ligand _queryLigand;
	protected Ligand _targetLigand;
	public LigandGraphAlignmentBuilder(Ligand queryLig, Ligand targetLig)
	{
		this._queryLigand = queryLig;
		this._targetLigand = targetLig;
	}
	
	/**
	 * build the unit graph alignment
	 */
	public LigandGraphAlignment buildUnitGraphAlignment()
	{
		//init
		LigandGraphAlignment align = new LigandGraphAlignment();
		
		//compute the clique alignments
		System.out.println("computing clique alignment");
		// Null means no same-element atom pairs exist; the result then stays empty and has no best
		// alignment.
		LigandGraphAlignment thisAlign = computeHingeGraphAlignments();
		if (thisAlign != null)
		{
			//add to the alignment list
			align.mergeLigandGraphAlignment(thisAlign);
		}
		//transform the unit graph alignments
		//in particular. least square fitting, and get the alignments
		System.out.println("transforming clique alignment");
		// Order matters: transforming fills the fit and RMSD first, scoring then sorts, and the
		// best pick takes index 0 of the sorted list.
		transformHingeGraphAlignments(align);
		
		//score the pairwise alignment
		System.out.println("scoring clique alignment");
		scoreHingeGraphAlignments(align);
		//get the top-scoring clique
		System.out.println("getting the best alignment");
		computeBestHingeGraphAlignment(align);
		
		return align;
	}
	
	/**
	 * compute the best clique alignment, i.e. the first one of the sorted list
	 * 
	 * @param alignment
	 * @return the best clique alignment, or null if there is none
	 */
	public LigandSuperposition computeBestHingeGraphAlignment(LigandGraphAlignment alignment)
	{
		if (alignment.getCliqueAlignments().isEmpty()) // no hinge superposition
		{
			return null;
		}
		
		// Relies on the list already being sorted by scoreHingeGraphAlignments; called unsorted it
		// returns an arbitrary clique.
		LigandSuperposition bestOne = alignment.getCliqueAlignment(0);
				
		//set the best one to the global
		alignment.setBestAlignment(bestOne);
		
		return bestOne;
	}
	
	/**
	 * compute the clique alignments between the query and the target ligand
	 * 
	 * @return the hingegraph alignment object, or null if the product graph has no nodes
	 */
	private LigandGraphAlignment computeHingeGraphAlignments()
	{	
		//construct the product graph
		//and compute its maximal cliques
		
		// nodes: matching atoms
		// edges: has edge saperating two matched nodes
		// weights of nodes: all the same -> becomes common subgraph problem
		
		//the builder
		AssociateAtomGraphBuilder gBuilder = new AssociateAtomGraphBuilder();
			
		//the product graph
		AssociateAtomGraph assocGraph = gBuilder.constructAssociatedSiteGraph(_queryLigand, _targetLigand);

		// if there is atom set in the graph
		if (assocGraph.getNumNodes() > 0){
			//create the clique calculator
			MaximumWeightCliqueCalculator calc = new MaximumWeightCliqueCalculator(assocGraph, false);
		
			//compute the maximal cliques
			//get the cliques from the graph
			List hingegraphs = calc.computeAllMaximalCliques();
			
			//stored the clique alignments	
			LigandGraphAlignment alignment = new LigandGraphAlignment();
			
			int count = 1;
			Iterator iter = hingegraphs.iterator();
			while (iter.hasNext()) // iterate through every hinge(clique = atom matches) graph 
			{
				//get the hinge graph
				WeightedSubgraph wc = (WeightedSubgraph)iter.next();
				
				// Clique weights are sums of node weights of 100, so they are never negative and
				// this test with MIN_WEIGHT 0 passes every clique.
				if (wc.getWeight() >= MIN_WEIGHT) // if every node has weight 100 and node number is more than a value, always true
				{
					//right now we just store the results
					//a hingegraph
					LigandSuperposition align = LigandSuperpositionUtil.getLigandSuperposition(assocGraph, wc);
					align.setQueryLigand(_queryLigand);
					align.setTargetLigand(_targetLigand);
					alignment.addCliqueAlignment(align);
					
					count++;
				}
			}
			
			return alignment;
		}
		return null;
	}
	
	/**
	 * score the hingegraph alignment. simply sorting the alignments
	 * by clique score, highest first.
	 * 
	 * @param LigandAlign the comparison object
	 */
	public void scoreHingeGraphAlignments(LigandGraphAlignment LigandAlign)
	{
		//sort the align
		Collections.sort(LigandAlign.getCliqueAlignments(), new LigandSuperpositionComparator());
	}
	
	/**
	 * transform the hingegraph one after the other in the unit graph algignment
	 * @param LigandAlign
	 */
	public void transformHingeGraphAlignments(LigandGraphAlignment LigandAlign)
	{
		Iterator iter = LigandAlign.cliqueAlignmentsIterator();
		while (iter.hasNext())
		{
			//get the alignment
			LigandSuperposition cAlign = (LigandSuperposition)iter.next();
			
			//transform
			transformHingeGraphAlignment(cAlign);
		}
	}
	
	/**
	 * transform the hingegraph alignment. 
	 * in particular, do the least square fitting
	 * and setup the transformed ligand atoms
	 * @param cliqueAlign
	 */
	public void transformHingeGraphAlignment(LigandSuperposition cliqueAlign)
	{
		//least square fitting
		LeastSquareFit[] lsFit = LigandSuperpositionUtil.getLeastSquareFit(cliqueAlign);
		//set to the global list
		cliqueAlign.setLsFits(lsFit);
		
		LigandSuperpositionUtil.getLeastSquareFit(cliqueAlign);
		//perform the transformation on the ligand atoms
		LigandSuperpositionUtil.transformLigandAtoms(cliqueAlign);
		
		//compute the alignment RMSD and store it to the global list
		LigandSuperpositionUtil.computeLigandRmsd(cliqueAlign);
		
		//write back the center
		cliqueAlign.setAlignedCenter(GeometryUtil.vector3dToArr(cliqueAlign.getLsFits()[1].getCenter()));
	}
	
	/**
	 * a test method
	 * @param args
	 */
	public static void main(String[] args)
	{
		
	}
}
