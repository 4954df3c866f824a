package org.obnomex.util.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.middle.PdbProperties;

/**
 * While the site is out of service or a data update runs, HTTP requests are redirected to the peer
 * host. Admin, logon and status requests are not redirected, so the site can still be managed and
 * monitored.
 */
public class OutOfServiceFilter implements Filter {
    public void init(javax.servlet.FilterConfig filterConfig) throws javax.servlet.ServletException {}
    public void destroy() {}

    public void doFilter( ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException
    {
        //----------------------------------------------------------//
        // Redirect requests to the peer site while out of service or updating.

        boolean doRedirect = false;
        String peer = null;
        String urlPart = "/pdb";
        String qs = "";

        //----------------------------------------------------------//
        // if we are 'out of service' or 'doing an update', then
        // we should do a page redirect to the peer web site.  (REDIRECT)...
        //  else we pass the request along as normal!  (pass along).

        // the in-service flag comes from the properties file...
        String inServiceProp = PdbProperties.get("inService");
        boolean inService = true;
        // Only the value "false", in any case, takes the site out of service. A missing or other
        // value leaves it in service.
        if (inServiceProp != null && inServiceProp.equalsIgnoreCase("false"))
        {
            inService = false;
        }

        // if out of service or doing update, and this is a http-request
        if ( (!(inService) || DataLoaderUtil.isDoingUpdate()) && request instanceof HttpServletRequest)
        {
            peer = PdbProperties.get("peerName");
            // Without a configured peer there is nowhere to redirect, so the request is passed
            // through.
            if (peer != null)
            {
                String uri = ((HttpServletRequest)request).getRequestURI();
                if (uri == null) uri = new String();

                qs = ((HttpServletRequest)request).getQueryString();
                if (qs == null) qs = new String();

                int pos = -1;

                boolean doingConfigStuff =
                      (uri.indexOf("/admin") >= 0) || (qs.indexOf("=admin") >= 0) || (uri.indexOf("/Logon") >= 0);

                boolean statusPage = (uri.indexOf("/status.do") >= 0)  || (uri.indexOf("/cssKeepAlive") >= 0);

                if (!doingConfigStuff && !statusPage)
                {
                    if ( uri.length() > 0 )
                    {
                        pos = uri.indexOf("/pdb/");
                        if (pos > -1)
                        {
                            urlPart = uri.substring(pos);
                        }
                    }
                    doRedirect = true;
                }
            }
        }

        if (doRedirect) {   // the response is assumed to be an HttpServletResponse here

            // The query string is added only when the request had one, which avoids a bare "?".
            String redirectURL = "http://" + peer + urlPart;
            if (qs.length() > 0)
            {
                redirectURL = redirectURL + "?" + qs;
            }
            System.err.println("redirecting to: "+redirectURL);
            ((HttpServletResponse)response).sendRedirect( redirectURL );

        } else {
            // pass to normal servlet

            chain.doFilter( request, response );
        }
    }
}
