/*
 * Builds, for each clique superposition, a one-to-one matching between query and target motif
 * residues and scores it by profile similarity. A bipartite graph over the motif residues gives a
 * large fixed weight to hinge pairs, which are pairs already among the clique's aligned associate
 * nodes. Other pairs closer than 4 get a distance-based weight, and a maximum matching calculator
 * picks the pairs. Each matched pair gets a profile score standardized by the mean and standard
 * deviation over all unit residue pairs and shifted by a constant, and it also records distance
 * and orientation. computeCliqueAlignmentScore keeps close pairs, sums their positive scores, and
 * writes both pairs and score back to the superposition.
 */
package org.elrotor.siteengine.sitesearch.scorefunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.elrotor.graph.matching.BipartiteGraph;
import org.elrotor.graph.matching.MaximumMatchingCalculator;
import org.elrotor.ontology.residueunit.ResidueUnit;
import org.elrotor.ontology.residueunit.ResidueUnitUtil;
import org.elrotor.siteengine.sitesearch.representation.AssociateResidue;
import org.elrotor.siteengine.sitesearch.superposition.SiteGraphAlignment;
import org.elrotor.siteengine.sitesearch.superposition.SiteSuperposition;
import org.elrotor.util.math.MathStatisticsUtils;

/**
 * Compute alignment profile score from residue profile similarity
 * of distance-matched residue pairs
 */
public class ProfileAlignmentScoreCalculator
{
    // maximum distance for a residue pair to be matched
    private static final double DISTANCE_THRESHOLD = 4.0;
    private static final double DOTPRODUCT_THRESHOLD = 0.0;
    
    /**
     * Far larger than any distancePenalty value, which never exceeds 1.
     */
    private static final double HINGE_GRAPH_NODE_WEIGHT = 1000;

    /**
     * Added to every standardized score of a matched pair, moving it down by 0.12 standard
     * deviations.
     */
    private static final double PROFILE_SHIFT = -0.12; 

    
    private SiteGraphAlignment _unitAlign = null;
    private double _profileShift;
    
    public ProfileAlignmentScoreCalculator(SiteGraphAlignment align, double shift)
    {
        _unitAlign = align;
        _profileShift = shift;
    }
    
    public ProfileAlignmentScoreCalculator(double shift)
    {
        // Leaves the alignment null, so computeAlignmentScores needs the other constructor.
        _profileShift =shift;
    }
    public void computeAlignmentScores()
    {
        Iterator iter  = _unitAlign.cliqueAlignmentsIterator();
        
        // for each clique
        while ( iter.hasNext() ) 
        {
            SiteSuperposition cAlign = (SiteSuperposition)iter.next();

            computeCliqueAlignmentScore(cAlign);
        }
    }
    
    public void computeCliqueAlignmentScore(SiteSuperposition cAlign)
    {
        // This must run before setAlignedAssociateNodes below. The hinge test inside reads the
        // clique's current aligned associate nodes, which this method then replaces, so scoring
        // the same clique twice can use a different hinge set the second time.
        List associateResidues = computeAssociateResidues(cAlign);
        
        double score = 0;

        Iterator iter = associateResidues.iterator();
        
        while ( iter.hasNext() ) 
        {
            AssociateResidue assoRes = (AssociateResidue)iter.next();
            
            /*
             * only count the pair if its distance is
             * below the threshold 
             */
            if ( assoRes.getDistance() < DISTANCE_THRESHOLD )
            {
                double thisScore = assoRes.getProfileScore();
                
                // Non-positive scores stay in the list but add nothing; for example, close pairs
                // scoring 0.8, −0.3 and 0.5 sum to 1.3.
                if ( thisScore > 0 )
                {
                    score += thisScore;
                }
            }
            else
            {
                // Pairs at distance 4 or more leave the list itself, so the stored associate nodes
                // hold only close pairs. An empty matching gives the immutable EMPTY_LIST, but
                // with no elements the loop never reaches remove.
                iter.remove();
            }
        }

        cAlign.setAlignedAssociateNodes(associateResidues);
        cAlign.getSuperpositionStatistics().setAlignmentScore(score);
    }
    
    public List computeAssociateResidues(SiteSuperposition hgAlign)
    {
        BipartiteGraph bipartiteGraph = buildBipartiteWeightGraph(hgAlign);
        MaximumMatchingCalculator calc = new MaximumMatchingCalculator(bipartiteGraph);
        short[][] assignment = calc.computeMaximumMatching();
        
        if ( assignment == null )
        {
            // With no matching the clique ends with no associate nodes and a score of 0.
            return Collections.EMPTY_LIST;
        }

        return computeAssociateResidues(hgAlign, bipartiteGraph, assignment);
    }
    
    /**
     * Returns {mean, std} of probScore over every query–target pair of the given lists; these
     * standardize the matched-pair scores.
     */
    public double[] computeScaleFactors(List qresidues, List tresidues)
    {
        double[] matrix = new double[qresidues.size()*tresidues.size()];
        
        int index = 0;
        
        for (int i= 0; i < qresidues.size(); ++i)
        {
            ResidueUnit qu = (ResidueUnit)qresidues.get(i);
            
            for (int j = 0; j < tresidues.size(); ++j)
            {
                ResidueUnit tu = (ResidueUnit)tresidues.get(j);
                
                double csv = ResidueUnitUtil.probScore(qu, tu);
                
                matrix[index] = csv;
                
                ++index;
            }   
        }
        
        double mean = MathStatisticsUtils.mean(matrix);
        double std  = MathStatisticsUtils.std(matrix, mean); 
        
        double[] sf = {mean, std};
        return sf;
    }
    
    public List computeAssociateResidues(SiteSuperposition hgAlign, BipartiteGraph bg, short[][] assignments)
    {
        List associateResidues = new ArrayList();
        
        List allqresidues = hgAlign.getTransformedQueryUnitResidues();        
        List alltresidues = hgAlign.getTransformedTargetUnitResidues();
        
        List motifqresidues = hgAlign.getTransformedQueryMotifResidues();        
        List motiftresidues = hgAlign.getTransformedTargetMotifResidues();
        
        // These are the same motif lists, in the same order, as in buildBipartiteWeightGraph, so
        // row i and column j of the assignment refer to the same residues here.
        List qresidues = motifqresidues;
        List tresidues = motiftresidues;
        
        double[] scaleFactor = computeScaleFactors(allqresidues, alltresidues);
        
        /*
         * Compute the normalized, shifted profile score of each matched pair
         */
        
        for (int i=0; i < qresidues.size(); ++i)
        {
            ResidueUnit qu = (ResidueUnit)qresidues.get(i);
            
            for (int j = 0; j < tresidues.size(); ++j)
            {            
                ResidueUnit tu = (ResidueUnit)tresidues.get(j);
                
                // 1 marks a matched pair
                if ( assignments[i][j] == 1 )
                {
                    // Example: probScore 2.5 with mean 1.0 and std 0.5 gives 3.0, then 2.88 after
                    // the shift. A std of 0 makes this infinite or NaN under double division.
                    double csv = (ResidueUnitUtil.probScore(qu, tu) - scaleFactor[0])/scaleFactor[1];
                    csv += PROFILE_SHIFT;
                    
                    double dist = ResidueUnitUtil.distance(qu, tu);
                    
                    double dot  = ResidueUnitUtil.dotProduct(qu, tu);
                    
                    /* -1: unknown, 0: both in motif, 1: only query in motif, 2: only target in motif */
                    int type = -1;
                   
                    // The pair keeps type −1 only when neither residue is in its motif list.
                    if ( motifqresidues.contains(qu) && motiftresidues.contains(tu) )
                    {
                        type = 0;
                    }
                    else if ( (motifqresidues.contains(qu)) && (!motiftresidues.contains(tu)))
                    {
                        type = 1;
                    }
                    else if ( (!motifqresidues.contains(qu)) && (motiftresidues.contains(tu)))
                    {
                        type = 2;
                    }
                    
                    AssociateResidue pair = new AssociateResidue( qu, tu );
                       
                    pair.setProfileScore(csv);
                    pair.setDistance(dist);
                    pair.setDotProduct(dot);
                    
                    pair.setMatchType(type);
                    
                    associateResidues.add(pair);
                }
            }
            
        }
        
        return associateResidues;
    }
    
    private BipartiteGraph buildBipartiteWeightGraph(SiteSuperposition hgAlign)
    {
        List allqresidues = hgAlign.getTransformedQueryUnitResidues();        
        List alltresidues = hgAlign.getTransformedTargetUnitResidues();
        
        List motifqresidues = hgAlign.getTransformedQueryMotifResidues();        
        List motiftresidues = hgAlign.getTransformedTargetMotifResidues();
        
        List qresidues = motifqresidues;
        List tresidues = motiftresidues;
        
        // graphM codes each pair as 2 for hinge, 1 for close enough to match and 0 for no edge;
        // costM holds the matching weight.
        short[][] graphM = new short[qresidues.size()][tresidues.size()];
        double[][] costM = new double[qresidues.size()][tresidues.size()];
        
        for (int i=0; i < qresidues.size(); ++i)
        {
            ResidueUnit qu = (ResidueUnit)qresidues.get(i);
            
            for (int j = 0; j < tresidues.size(); ++j)
            {            
                ResidueUnit tu = (ResidueUnit)tresidues.get(j);
                
                /* if the pair is also on the hinge node, give it a large weight (node type 2) */
                if (isHingeGraphNode(hgAlign, qu.getResidueId(), tu.getResidueId()) )
                {
                    costM[i][j] = HINGE_GRAPH_NODE_WEIGHT;
                    graphM[i][j]= 2;
                }
                else
                {
                        double dist = ResidueUnitUtil.distance(qu, tu);
                        
                        if ( dist < DISTANCE_THRESHOLD )
                        {
                            // Within the threshold the weight lies in (0.2, 1]: distance 1 gives 1
                            // and distance 3 gives 0.5.
                            costM[i][j] = distancePenalty(dist);
                            graphM[i][j]= 1;
                        }
                        else
                        {
                            costM[i][j] = 0;
                            graphM[i][j]= 0;
                        }
                }
            }
            
        } 
        
        BipartiteGraph biGraph = new BipartiteGraph(graphM, costM);
        
        return biGraph;
    }
        
    private boolean isHingeGraphNode(SiteSuperposition hgAlign, String qid, String tid)
    {
        // Scans the clique's current associate nodes and matches by residue id looked up through
        // the query and target site graphs, not by object identity; one scan runs for each motif
        // pair.
        Iterator iter = hgAlign.getAlignedAssociateNodes().iterator();
        
        while (iter.hasNext())
        {
            AssociateResidue pair = (AssociateResidue)iter.next();
            
            int queryIndex  = pair.getFirstResidueIndex();
            int targetIndex = pair.getSecondResidueIndex();

            String queryId  = hgAlign.getQuerySiteGraph().getResidue(queryIndex).getResidueId();
            String targetId = hgAlign.getTargetSiteGraph().getResidue(targetIndex).getResidueId(); 

            if ( queryId.equals(qid) && targetId.equals(tid) )
            {
                return true;
            }
        }

        return false;    
    }
    
    private double distancePenalty(double dist)
    {
        // There is no upper cutoff here; the graph builder calls it only below DISTANCE_THRESHOLD.
        if ( dist <= 2.0 ) 
        {
            return 1;
        }
        else
        {
            return 1.0/(1.0 + (dist - 2.0)*(dist - 2.0));
        }
    }
    
    private double anglePenalty(double dot)
    {
        return (1.0 + dot)/2.0;
    }
}
