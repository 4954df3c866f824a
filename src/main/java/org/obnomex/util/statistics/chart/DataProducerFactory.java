/*
 * Keeps a static, process-wide cache of statistics datasets keyed by id, which the pie-chart
 * producer reads before building a dataset and fills after building one.
 */
package org.obnomex.util.statistics.chart;

import java.util.HashMap;
import java.util.Map;

public class DataProducerFactory 
{
    protected static final int CACHE_MAX_SIZE = 100;
    protected static final Map _dataCache = new HashMap();
    protected static int _cacheSize = 0;

    public static StatisticsDataset getStatisticsDataSet(String id)
    {
        return (StatisticsDataset)_dataCache.get(id);
    }

    // Once the cache is full, further datasets are simply not cached.
    public static void putStatisticsDataSet(String id, Object dataSet)
    {
        // The counter grows on every accepted put, including one that replaces an existing id, so
        // the limit counts calls rather than distinct keys.
        if(_cacheSize < CACHE_MAX_SIZE)
        {
            _dataCache.put(id, dataSet);
            _cacheSize++;
        }
    }
}
