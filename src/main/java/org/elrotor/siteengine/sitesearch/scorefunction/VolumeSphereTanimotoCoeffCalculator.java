/*
 * Measures how well the transformed query and target volume spheres of each clique alignment
 * overlap, and stores a Tanimoto coefficient plus the fraction of each side's spheres that overlap
 * the other side. computeTanimotoCoeffs applies computeTanimotoCoeff to every clique alignment and
 * needs the alignment constructor.
 */
package org.elrotor.siteengine.sitesearch.scorefunction;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.shape.ligand.VirtualAtom;
import org.elrotor.siteengine.sitesearch.superposition.SiteGraphAlignment;
import org.elrotor.siteengine.sitesearch.superposition.SiteSuperposition;

public class VolumeSphereTanimotoCoeffCalculator
{
	private SiteGraphAlignment _unitAlign = null;

	public VolumeSphereTanimotoCoeffCalculator()
	{

	}

	public VolumeSphereTanimotoCoeffCalculator(SiteGraphAlignment align)
	{
		_unitAlign = align;
	}

	/**
	 * Compute the volume sphere Tanimoto coefficients of all clique alignments
	 */
	public void computeTanimotoCoeffs()
	{
		Iterator iter = _unitAlign.cliqueAlignmentsIterator();
		while (iter.hasNext())
		{
			SiteSuperposition cAlign = (SiteSuperposition) iter.next();
			computeTanimotoCoeff(cAlign);
		}
	}

	/**
	 * Compute the volume sphere Tanimoto coefficient and covers of a given
	 * clique alignment
	 * 
	 * params hgAlign clique alignment
	 */
	public void computeTanimotoCoeff(SiteSuperposition hgAlign)
	{
		double tanimotoCoeff = 0.0d;
		double queryCover = 0.0d;
		double targetCover = 0.0d;

		Collection transformedTargetVolumeSpheres = hgAlign.getTransformedTargetVolumeSpheres();
		Collection transformedQueryVolumeSpheres = hgAlign.getTransformedQueryVolumeSpheres();

		// If either collection is null, all three values stay 0.0.
		if(transformedTargetVolumeSpheres != null && transformedQueryVolumeSpheres != null)
		{
			Set overlappedQuerySpheres = new HashSet();
			Set overlappedTargetSpheres = new HashSet();

			// Every target sphere is tested against every query sphere; a sphere that overlaps
			// several others is still counted once in its set.
			Iterator titer = transformedTargetVolumeSpheres.iterator();
			while(titer.hasNext())
			{
				VirtualAtom ta = (VirtualAtom) titer.next();
				Iterator qiter = transformedQueryVolumeSpheres.iterator();
				while(qiter.hasNext())
				{
					VirtualAtom qa = (VirtualAtom) qiter.next();
					if(GeometryUtil.isWithinSpheres(qa, ta))
					{
						overlappedQuerySpheres.add(qa);
						overlappedTargetSpheres.add(ta);
					}
				}
			}

			Set nonoverlappedQuerySpheres = new HashSet();
			nonoverlappedQuerySpheres.addAll(transformedQueryVolumeSpheres);
			nonoverlappedQuerySpheres.removeAll(overlappedQuerySpheres);

			Set nonoverlappedTargetSpheres = new HashSet();
			nonoverlappedTargetSpheres.addAll(transformedTargetVolumeSpheres);
			nonoverlappedTargetSpheres.removeAll(overlappedTargetSpheres);

			// Example: 10 query and 8 target spheres with 6 and 5 overlapped leave 4 and 3
			// non-overlapped, so the coefficient is 5/(4+3+5) ≈ 0.417, query cover is 0.6 and
			// target cover is 0.625. An empty collection makes its cover 0/0, which is NaN in
			// double arithmetic.
			tanimotoCoeff = (double) overlappedTargetSpheres.size() / (nonoverlappedQuerySpheres.size() + nonoverlappedTargetSpheres.size() + overlappedTargetSpheres.size());
			queryCover = (double) overlappedQuerySpheres.size() / (transformedQueryVolumeSpheres.size());
			targetCover = (double) overlappedTargetSpheres.size() / (transformedTargetVolumeSpheres.size());
		}

		// Written in every case, so values from an earlier computation are always replaced.
		hgAlign.getSuperpositionStatistics().setTanimotoCoeff(tanimotoCoeff);
		hgAlign.getSuperpositionStatistics().setQueryVolumeCover(queryCover);
		hgAlign.getSuperpositionStatistics().setTargetVolumeCover(targetCover);
	}
}
