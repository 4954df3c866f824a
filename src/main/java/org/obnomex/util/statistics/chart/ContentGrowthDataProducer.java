package org.obnomex.util.statistics.chart;

import de.laures.cewolf.DatasetProduceException;
import de.laures.cewolf.DatasetProducer;
import de.laures.cewolf.links.CategoryItemLinkGenerator;
import de.laures.cewolf.tooltips.CategoryToolTipGenerator;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;

/**
 * Cewolf dataset producer for the content-growth chart. Given a "content" key, it takes the cached
 * StatisticsDataset for that key from ContentGrowthDataProducerFactory, or builds and caches one,
 * and turns its series, categories and values into a JFreeChart category dataset. It is also the
 * chart's tooltip generator, reading strings that the last produceDataset call stored in instance
 * fields.
 */
public class ContentGrowthDataProducer implements DatasetProducer, CategoryToolTipGenerator, CategoryItemLinkGenerator,
		Serializable{
	/** time to expire added to current time */
	private final static long EXPIRE_TIME = 5000;
	public final static String CONTENT_TYPE_KEY = "content";
	private String _producerId = "content_growth_chart";
	private String[][] _toolTips = null;
	private String[][] _urls = null;
	private String[] _series = null;
	private String[] _categories = null;

	public ContentGrowthDataProducer() {
	}

	/**
	 * Without a "content" key it returns null and leaves every field unchanged. Otherwise the
	 * content value also becomes the producer id.
	 */
	public Object produceDataset(Map params) throws DatasetProduceException {
		StatisticsDataset statisticsDataSet = null;
		CategoryDataset dataSet = null;
		String content = null;
		if (params.containsKey(CONTENT_TYPE_KEY)) {
			content = (String) params.get(CONTENT_TYPE_KEY);
			_producerId = content;
			_categories = ContentGrowthDataProducerFactory.CATEGORIES;
			_series = ContentGrowthDataProducerFactory.SERIES;
			// hasExpired always returns false, so the cached dataset is always tried first.
			if (!hasExpired(params, new Date(System.currentTimeMillis()))) {
				statisticsDataSet = ContentGrowthDataProducerFactory.getStatisticsDataSet(content);
			}
			// On a cache miss the factory builds the dataset and also stores it in the cache, so
			// later calls for the same content skip the queries.
			if (statisticsDataSet == null) {
				System.out.println("starting producing " + content + " data");
				statisticsDataSet = ContentGrowthDataProducerFactory.produceStatisticsDataset(content);
				System.out.println("ending producing " + content + " data");
			}
			String[] categroies = statisticsDataSet.getCategories();
			String[] seriers = statisticsDataSet.getSeries();
			double[][] values = statisticsDataSet.getValues();
			dataSet = DatasetUtilities.createCategoryDataset(seriers,
				categroies, values);
			_toolTips = statisticsDataSet.getToolTips();
		}
		return dataSet;
	}

	/**
	 * Always false: datasets from this producer never count as expired.
	 */
	public boolean hasExpired(Map params, Date since) {
		return false;
	}

	public String getProducerId() {
		return _producerId;
	}

	public String generateToolTip(CategoryDataset dataset, int serier,
			int category) {
		// Only the category index is checked against the category count; the series index is used
		// as given, which relies on the tooltip array being sized series by categories.
		if (_toolTips == null || category >= _categories.length) {
			return null;
		}
		return _toolTips[serier][category];
	}

	public String generateLink(Object data, int serier, Object category) {
		if (_urls == null) {
			return null;
		}
		// The category object is matched to a position by comparing its string form with the year
		// labels.
		int catIndex = getCategoryIndex(category);
		return _urls[serier][catIndex];
	}

	/**
	 * Linear scan of the year labels; returns -1 when no label equals category.toString().
	 */
	private int getCategoryIndex(Object category) {
		int index = -1;
		for (int i = 0; i < _categories.length; i++) {
			if (_categories[i].equals(category.toString())) {
				index = i;
				break;
			}
		}
		return index;
	}
}
