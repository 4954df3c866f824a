/*
 * Empty JUnit TestCase for the shortest-path engine, with no test methods.
 */
package org.elrotor.graph.shortestpath;

import junit.framework.TestCase;

public class DijkstraEngineTest extends TestCase {
}
