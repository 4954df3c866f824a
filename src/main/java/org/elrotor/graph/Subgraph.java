/*
 * Represents a set of vertices from a parent Graph as a 0/1 short array indexed like the parent's
 * nodes. It offers add, remove, union, copy and shared-count operations and caches the member
 * count. The array length is fixed at the parent's node count when the object is constructed.
 */
package org.elrotor.graph;

public class Subgraph 
{
	
	public Subgraph(Graph wg) 
	{
		_parentWg = wg;
		_subgraphNodes = new short[wg.getNumNodes()];
		_maxNum = wg.getNumNodes();
	}
	
	public void mergeVerticesWith(Subgraph ws) 
	{
		// This is a union: ws's members are added and no existing member is removed.
		for (int i = 0; i < ws.getMaxNum(); i++) 
		{
			if (ws.getSubgraphNodes()[i] == 1) 
			{
				_subgraphNodes[i] = 1;
			}
		}		
	}
	
	public int getDegree()
	{
		return _degree;
	}
	
	public Graph getParentWg()
	{
		return _parentWg;
	}
	
	public int getMaxNum()
	{
		return _maxNum;
	}
	
	public short[] getSubgraphNodes()
	{
		return _subgraphNodes;
	}
	
	public void clear()
	{
		for(int i=0; i<_maxNum; i++) 
		{
			_subgraphNodes[i] = 0;
		}
	}
	
	public void copy(Subgraph wc) 
	{
		// copy upStream Subgraph into current Subgraph
		_parentWg = wc.getParentWg();

		short[] source = wc.getSubgraphNodes();
		
		copy(source);
	}
	
	public void copy(short[] wc)
	{
		// On a length mismatch it prints a message and exits the JVM with status 0, so the caller
		// gets no chance to recover.
		if(wc.length!=getMaxNum())
		{
			System.out.println("TMD: number of vertices is different");
			System.exit(0);
		}
		else
		{
			// copy the given node membership into current Subgraph
			for(int i=0; i<_maxNum; i++) {
				_subgraphNodes[i] = wc[i];
			}
		}		
	}
	
	public void add(int v) 
	{
		_subgraphNodes[v] = 1;
	}
	
	public void remove(int v) 
	{	
		_subgraphNodes[v] = 0;
	}
	
	public boolean contains(int v)
	{
		if(_subgraphNodes[v] == 1)
		{
			return true;
		}
		else 
		{
			return false;
		}
	}
	
	public int computeDegree() 
	{
		// _degree is the number of members, not a graph degree. Only this method and toString
		// refresh it.
		_degree = 0;

		for(int i = 0; i < _maxNum; i++) 
		{
			if(_subgraphNodes[i] == 1) 
			{
				_degree++;
			}
		}
		return _degree;
	}
	
	public String toString() 
	{		
		StringBuffer buff = new StringBuffer();
		int i;
		
		computeDegree();
		
		int count = 0;
		
		buff.append("{ ");
		for(i=0; i<_maxNum; i++) 
		{
			if(_subgraphNodes[i] == 1) 
			{
				String label = _parentWg.getLabel(i);
				if(label!=null)
				{
					buff.append(label + " ");
				}
				else
				{
					buff.append(i+" ");
				}
				
				count++;
			}
		}
		
		buff.append("}");
		
		return buff.toString();
	}
	
	public int numOfSharedVerticesWith(Subgraph ws) 
	{
		int shared = 0;
		
		for (int i = 0; i < _maxNum; i++) 
		{
			// Counts the indices that are 1 in both arrays; for example {1,1,0} and {0,1,1} share
			// one vertex.
			if (_subgraphNodes[i] == 1 && ws.getSubgraphNodes()[i] == _subgraphNodes[i]) 
			{
				shared++;
			}
		}
		
		return shared;
	}
	
	protected int _degree;
	protected int _maxNum;
	
	protected Graph _parentWg;
	
	protected short[] _subgraphNodes;
}
