/*
 * Keeps a context-wide list of live HTTP sessions and formats one session for display.
 * contextInitialized must run first: it stores a synchronized list under "sessionList".
 * sessionCreated and sessionDestroyed then fetch that list to add and remove sessions, and it is
 * synchronized because the container may fire these events from several threads.
 */
package org.obnomex.util.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * A listener that tracks the sessions of the web application
 * in the "sessionList" attribute of the servlet context.
 *
 */
public class SessionListener implements ServletContextListener, HttpSessionListener {
    
    public void contextInitialized(ServletContextEvent e) {
        e.getServletContext().setAttribute("sessionList", // $NON-NLS-1$
            Collections.synchronizedList(new ArrayList()));
    }
    
    public void contextDestroyed(ServletContextEvent e) {
    }
    
    public void sessionCreated(HttpSessionEvent e) {
        HttpSession session = e.getSession();
        List sessionList = (List)session.getServletContext().getAttribute("sessionList"); // $NON-NLS-1$
        sessionList.add(session);
    }
    
    /**
     * Removal matches the session object by equals; a session that was never added leaves the list
     * unchanged.
     */
    public void sessionDestroyed(HttpSessionEvent e) {
        HttpSession session = e.getSession();
        List sessionList = (List)session.getServletContext().getAttribute("sessionList"); // $NON-NLS-1$
        sessionList.remove(session);
    }
    
    /**
     * Builds three header lines, then one "name:  value" line per attribute in the session's
     * enumeration order. Each attribute value must be non-null, because toString is called on it.
     */
    public static String getSessionInfo(HttpSession s) {
        StringBuffer sb = new StringBuffer();
        sb.append("Session ID:  ");  // $NON-NLS-1$
        sb.append(s.getId());
        sb.append('\n');
        sb.append("Created:  ");  // $NON-NLS-1$
        // The times are millisecond epoch values, rendered by Date.toString in the JVM default
        // time zone.
        sb.append(new Date(s.getCreationTime()).toString());
        sb.append('\n');
        sb.append("Last Access:  ");  // $NON-NLS-1$
        sb.append(new Date(s.getLastAccessedTime()).toString());
        sb.append('\n');
        sb.append("-- Attributes --\n");
        Enumeration attEnum = s.getAttributeNames();
        while (attEnum.hasMoreElements()) {
            Object anAttr = attEnum.nextElement();
            sb.append(anAttr.toString());
            sb.append(":  "); // $NON-NLS-1$
            anAttr = s.getAttribute((String)anAttr);
            sb.append(anAttr.toString());
            sb.append('\n');
        }
        return sb.toString();
    }
}
