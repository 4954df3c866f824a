/*
 * Builds Graph objects from three text formats: a GML subset, a DOT edge list, and a matrix given
 * as a size line followed by rows. Each reader makes one pass over the lines and collects nodes
 * and edges into temporary collections. It then sizes a matrix from the node count and sets both
 * cells for each edge, so the result is symmetric; readMatrix instead copies the values as
 * written. On a read failure each reader prints the stack trace and returns null.
 */
package org.elrotor.graph;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GraphReader 
{
	public static Graph read(String filename)
	{
		// Dispatch uses the text after the last dot, ignoring case, so "g.GML" goes to readGml.
		// Any other extension, or a name with no dot, returns null, and readMatrix is never chosen
		// here.
		String[] items = filename.split("\\.");
		String ext = items[items.length-1];
		
		if(ext.equalsIgnoreCase("gml"))
		{
			return readGml(filename);
		}
		else if(ext.equalsIgnoreCase("dot"))
		{
			return readDot(filename);
		}
		else 
		{
			return null;
		}
	}
	
	public static Graph readGml(String filename)
	{
		File file = new File(filename);
		
		return readGml(file);
	}
	
	public static Graph readGml(File file)
	{
		// get node number and edge number
		int start = Integer.MAX_VALUE;
		
		Map labelMap = new HashMap();
		Set edgeSet = new HashSet();
		
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(file));
			String str = null;
			String id = null;
			String source = null;			

			while((str=in.readLine())!=null)
			{
				String trimed = str.trim();
				
				if(trimed.startsWith("id"))
				{
					String[] fields = trimed.split("\\s+");
					
					id = fields[1];
					// The smallest id becomes index 0 and every id is later shifted by it, so ids
					// 5, 6, 7 map to rows 0, 1, 2; the ids are expected to be contiguous.
					if(Integer.parseInt(id) < start)
					{
						start = Integer.parseInt(id);
					}
				}
				else if(trimed.startsWith("label"))
				{
					String[] fields = trimed.split("\\s+");
					
					// A label is stored only when it directly follows an id. Clearing id
					// afterwards makes a later label line with no new id be ignored.
					if(id!=null)
					{
						labelMap.put(id,fields[1]);
						id = null;
					}
				}
				else if(trimed.startsWith("source"))
				{
					String[] fields = trimed.split("\\s+");
					
					source = fields[1];
				}
				else if(trimed.startsWith("targetArrow"))
				{
					// arrow attribute, not an edge target
				}
				else if(trimed.startsWith("target"))
				{
					String[] fields = trimed.split("\\s+");
					
					String[] nodes = new String[2];
					nodes[0] = source;
					nodes[1] = fields[1];
					
					// An edge is kept only if a source line came before it. Because source is
					// never reset, later target lines reuse the last source.
					if(nodes[0]!=null && nodes[1]!=null)
					{
						// Arrays hash by identity, so duplicate edges are not merged; setting the
						// same cells again later has no extra effect.
						edgeSet.add(nodes);
					}
				}
			}
			
			in.close();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return null;
		}
		
		// The matrix size is the number of ids that had a label line.
		short[][] matrix = new short[labelMap.size()][labelMap.size()];
		String[] labelArr = new String[labelMap.size()];
		
		// deal with vertex          
		{
			Iterator liter = labelMap.keySet().iterator();
			while(liter.hasNext())
			{
				String id = (String)liter.next();
				String label = (String)labelMap.get(id);
				
				if(id!=null)
				{
					int i = Integer.parseInt(id)-start;
					
					labelArr[i] = label;
				}
			}
		}
		
		// deal with edge
		{
			Iterator eiter = edgeSet.iterator();
			while(eiter.hasNext())
			{
				String[] edge = (String[])eiter.next();
				
				String n0 = edge[0];
				String n1 = edge[1];
				
				int i0 = Integer.parseInt(n0)-start;
				int i1 = Integer.parseInt(n1)-start;
				
				// Setting both cells makes the matrix symmetric, which gives an undirected graph.
				matrix[i0][i1] = matrix[i1][i0] = 1;
			}	
		}
		
		Graph graph = new Graph(matrix);
		graph.setLabels(labelArr);
		return graph;
	}
	
	public static Graph readDot(String filename)
	{
		File file = new File(filename);
		
		return readDot(file);
	}
	
	/**
	 * Each line ending in ";" is read as an "a -- b" edge; a statement ending in ";" with no "--" is
	 * skipped.
	 */
	public static Graph readDot(File file) 
	{
		// get node number and edge number
		
		Set labelSet = new HashSet();
		// Node names come only from edge lines, so a node that never appears in an edge is not
		// added.
		Set edgeSet = new HashSet();
		
		try{
			BufferedReader in = new BufferedReader(new FileReader(file));
			String str = null;
			
			while((str=in.readLine())!=null)
			{
				String trimed = str.trim();
				
				if(trimed.endsWith(";"))
				{
					int len = trimed.length();					
					// The trailing ";" is dropped and the rest is split on "--" with whitespace
					// around it. "a -- b -- c;" gives three names, but only a and b are used.
					// "a--b;" has no spaces, so it stays one piece and is skipped.
					String[] nodes = trimed.substring(0,len-1).split("\\s+\\-\\-\\s+");
					
					if(nodes.length >= 2)
					{
						labelSet.add(nodes[0]);
						labelSet.add(nodes[1]);
						edgeSet.add(nodes);
					}
				}
			}
			
			in.close();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return null;
		}
		
		short[][] matrix = new short[labelSet.size()][labelSet.size()];
		String[] labelArr = new String[labelSet.size()];
		Map indexMap = new HashMap();
		
		// deal with vertex
		{
			// Indices follow HashSet iteration order, not file order; indexMap lets the edge loop
			// look up the index for each name.
			int i = 0;
			Iterator liter = labelSet.iterator();
			while(liter.hasNext())
			{
				String label = (String)liter.next();
				
				labelArr[i] = label;
				indexMap.put(label, i);
				
				i++;
			}
		}
		
		// deal with edge
		{
			Iterator eiter = edgeSet.iterator();
			while(eiter.hasNext())
			{
				String[] edge = (String[])eiter.next();
				
				String n0 = edge[0];
				String n1 = edge[1];
				int i0 = ((Integer)indexMap.get(n0)).intValue();
				int i1 = ((Integer)indexMap.get(n1)).intValue();

				matrix[i0][i1] = matrix[i1][i0] = 1;
			}	
		}
			
		Graph graph = new Graph(matrix);
		graph.setLabels(labelArr);
		return graph;
	}

	public static Graph readMatrix(String filename)
	{
		File file = new File(filename);
		
		return readMatrix(file);
	}
	
	public static Graph readMatrix(File file) 
	{
		// first non-comment line is the matrix size, the following lines are its rows
		int matrix_size = 0;
		
		short[][] matrix = (short[][])null;
		
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(file));
			String str = null;
			
		    // row starts at -1, so the first non-comment line is read as the size n. The next n
		    // non-comment lines become rows 0 to n-1, and any later lines are ignored.
		    int row = -1;
			
			str = in.readLine();	
		
			while (str != null) 
			{
				if(!str.trim().startsWith("#"))
				{
					if(row == -1)
					{
						matrix_size = Integer.parseInt(str.trim());
						matrix = new short[matrix_size][matrix_size];
						row++;		
					} 
					else if (row < matrix_size) 
					{ 			
						String[] columns = str.trim().split("\\s+");
											
						// Columns past n are skipped and missing ones stay 0, so the row "1 0" in
						// a size-3 matrix gives {1,0,0}.
						for(int i = 0; i < columns.length; i++)
						{						
							if(i < matrix_size) 
							{
								matrix[row][i] = (short)Integer.parseInt(columns[i]);
							}
						}						
						row++;
					}
				}
				str = in.readLine();
			}
			in.close();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return null;
		}
		
		
		// If the file has no size line, the matrix is null and the constructor fails.
		Graph graph = new Graph(matrix);
		return graph;
	}
}
