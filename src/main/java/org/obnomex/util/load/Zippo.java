package org.obnomex.util.load;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Zip;

/**
 * Ant's Zip task, usable outside a build file: zips a base directory into a destination file.
 */
public class Zippo extends Zip {

    public Zippo() {
	// A task run outside a build file has no Project. A new one is set so the task can log and
	// run.
	setProject(new Project());
	setTaskName("zip");
    }
}
