/*
 * Compiles a JSP from src/main/webapp with Jasper's JspC, compiles the generated servlet with the
 * system Java compiler, loads it in its own class loader and initialises it with a mock config and
 * context. The page method this produces serves both this test and ClustalwPageTest. search then
 * drives the compiled search page through WebServletsTest.get, reusing one Request so the session
 * and its saved queries carry across calls. The test steps through an author search, a title
 * search, a misspelled keyword, a blank id list and a request with no query type.
 */
package org.obnomex.util.middle;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.jsp.JspFactory;
import javax.tools.ToolProvider;

import junit.framework.TestCase;

import com.mockobjects.servlet.MockServletConfig;
import com.mockobjects.servlet.MockServletContext;

import org.apache.jasper.JspC;
import org.apache.jasper.runtime.JspFactoryImpl;
import org.obnomex.query.QueryTestData;

/**
 * The search page, translated and compiled as the container does on its first request, and driven
 * in one session on the query test entries (8QAA, 8QAB, 8QAC).
 */
public class SearchPageTest extends TestCase {

	/** A request that lists its parameters and keeps its attributes. */
	static class Request extends WebServletsTest.Request {
		/**
		 * Attributes live in a plain map that lasts as long as the Request, so values the page
		 * sets during one call are still present on the next.
		 */
		Map attributes = new HashMap();
		public java.util.Enumeration getParameterNames() {
			return new Vector(params.keySet()).elements();
		}
		public Object getAttribute(String name) {
			return attributes.get(name);
		}
		public void setAttribute(String name, Object value) {
			attributes.put(name, value);
		}
		public void removeAttribute(String name) {
			attributes.remove(name);
		}
	}

	/** the page pdb/<name>.jsp, translated, compiled and started */
	static HttpServlet page(String name) throws Exception {
		File out = java.nio.file.Files.createTempDirectory("searchPageTest").toFile();
		JspC jspc = new JspC();
		jspc.setUriroot("src/main/webapp");
		jspc.setJspFiles("pdb/" + name + ".jsp");
		jspc.setOutputDir(out.getPath());
		// Jasper takes its class path from a URLClassLoader
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[0], loader));
		try {
			jspc.execute();
		} finally {
			// The original loader is restored even if translation throws, so later code does not
			// keep running under the wrapper.
			Thread.currentThread().setContextClassLoader(loader);
		}
		// Under Maven surefire the test class path is in surefire.test.class.path, and
		// java.class.path is the fallback elsewhere. A nonzero compiler exit code fails the test
		// here.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp", cp, "-d", out.getPath(),
				new File(out, "org/apache/jsp/pdb/" + name + "_jsp.java").getPath()));
		// The generated servlet obtains its page contexts from the default JspFactory, so one has
		// to be set before the page runs.
		JspFactory.setDefaultFactory(new JspFactoryImpl());
		HttpServlet page = (HttpServlet) new URLClassLoader(new URL[] { out.toURI().toURL() }, SearchPageTest.class.getClassLoader())
				.loadClass("org.apache.jsp.pdb." + name + "_jsp").newInstance();
		// The mock context keeps attributes in this map so that application-scope values the page
		// stores can be read back later.
		final Map attributes = new HashMap();
		MockServletContext context = new MockServletContext() {
			public Object getAttribute(String name) {
				return attributes.get(name);
			}
			public void setAttribute(String name, Object value) {
				attributes.put(name, value);
			}
		};
		MockServletConfig config = new MockServletConfig();
		config.setServletContext(context);
		page.init(config);
		return page;
	}

	/** the page's answer, without white space */
	static String search(HttpServlet page, Request req, String[] params) throws Exception {
		// White space is removed so the checks match tags and messages regardless of layout, which
		// is why they read like Problemwithparms.
		return WebServletsTest.get(page, "/pdb/search.jsp", params, req).text().replaceAll("\\s+", "");
	}

	public void testSearchRefinementSpellingBlankFieldAndNoQueryType() throws Exception {
		QueryTestData.load();
		HttpServlet page = page("search");
		Request req = new Request();
		String text = search(page, req, new String[] { "queryType", "AuthorQuery", "authName", "Green" });
		assertTrue(text, text.indexOf("\"destination\">oneResult<") > 0 && text.indexOf("<li>8QAC</li></ul>") > 0);
		text = search(page, req, new String[] { "queryType", "StructTitleQuery", "struct.title.value", "lysozyme",
				"struct.title.comparator", "contains", "conjunctionType", "or" });
		assertTrue(text, text.indexOf("\"destination\">success<") > 0 && text.indexOf("<li>8QAA</li><li>8QAB</li><li>8QAC</li>") > 0);
		// Only the two successful searches so far are in the session's query list; the later
		// failing searches are checked only by their destination.
		assertEquals(2, UserSessionHelper.getUserSessionHelper(req.session).getMyQueries().size());
		text = search(page, req, new String[] { "queryType", "AdvancedKeywordQuery", "keywordQuery", "protien" });
		assertTrue(text, text.indexOf("\"destination\">spellCheck<") > 0 && text.indexOf("<li>protein</li>") > 0);
		text = search(page, req, new String[] { "queryType", "StructureIdQuery", "structureIdList", " " });
		assertTrue(text, text.indexOf("\"destination\">searchexception<") > 0 && text.indexOf("Problemwithparms") > 0);
		text = search(page, req, new String[0]);
		assertTrue(text, text.indexOf("\"destination\">searchexception<") > 0 && text.indexOf("Noquerytypegiven") > 0);
	}
}
