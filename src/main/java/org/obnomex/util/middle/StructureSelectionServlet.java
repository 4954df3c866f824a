package org.obnomex.util.middle;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.obnomex.query.simple.AbstractSimpleQuery;

/**
 * Selects or unselects structures in a query of the user's session.
 *
 */
public class StructureSelectionServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new StructureSelectionServlet object.
     */
    public StructureSelectionServlet()
    {
    }

    /**
     * Selects or unselects the structure given by "structId" ("all" for every
     * structure) in the query given by "queryIndex". Writes any error messages
     * to the response.
     *
     * @param request
     * @param response
     *
     * @throws ServletException
     * @throws IOException
     */
    public void doGet(HttpServletRequest request,
                      HttpServletResponse response)
               throws ServletException,
                      IOException
    {
        // Errors collect here, one line per problem. An empty response body means the selection
        // was applied.
        StringBuffer msg = new StringBuffer();

        String structId = request.getParameter("structId");

        if (structId == null)
        {
            msg.append("No structId parm provided!\n");
        }

        String select = request.getParameter("select");

        if (select == null)
        {
            msg.append("No select parm provided!\n");
        }

        String queryIndex = request.getParameter("queryIndex"); //query index is optional (defaults to the current query)

        // The action runs only when both required parameters were given, so structId and select
        // are non-null below.
        if (msg.length() == 0)
        {
            int qi = 0;
            UserSessionHelper ush = UserSessionHelper.getUserSessionHelper(request.getSession());

            if (queryIndex == null)
            {
                // With no index given, the index of the session's current query is used.
                qi = ush.getCurrentQueryIndex(ush.getQuery());
            }
            else
            {
                // Integer.parseInt throws NumberFormatException for a non-numeric value, and that
                // exception leaves doGet.
                qi = Integer.parseInt(queryIndex);
            }

            // Get theQuery
            AbstractSimpleQuery aQuery = (qi < 0 || qi >= ush.getMyQueries().size()) ? null : (AbstractSimpleQuery) ush.getMyQueries().get(qi);

            // An index below zero or past the end yields no query. The message echoes the raw
            // parameter, so it reads "null" when the index was defaulted.
            if (aQuery == null)
            {
                msg.append("No query found at Index provided: " + queryIndex + "\n");
            }
            else
            {
                // Any value other than "true" (in any case) unselects.
                if (select.equalsIgnoreCase("true"))
                {
                    // "all" is matched case-insensitively and acts on every structure in the
                    // query.
                    if (structId.equalsIgnoreCase("all"))
                    {
                        aQuery.selectAll();
                    }
                    else
                    {
                        aQuery.selectId(structId);
                    }
                }
                else
                {
                    if (structId.equalsIgnoreCase("all"))
                    {
                        aQuery.unSelectAll();
                    }
                    else
                    {
                        aQuery.unSelectId(structId);
                    }
                }
            }
        }

        // These headers stop caching, so each repeated toggle reaches the server.
        response.setHeader("Cache-Control",
                           "private");
        response.setHeader("Pragma",
                           "no-cache");
        response.setDateHeader("Expires",
                               -1);
        response.getWriter().write(msg.toString());
    }

    /**
     * Same as doGet.
     *
     * @param request
     * @param response
     *
     * @throws ServletException
     * @throws IOException
     */
    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
                throws ServletException,
                       IOException
    {
        // POST takes the same parameters and gives the same response as GET.
        doGet(request,
              response);
    }
}
