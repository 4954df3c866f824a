package org.obnomex.util.unittesting;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

/**
 * The GUI application allow user to run unittests per packages
 */
public class PDBUnitTestingGUI extends JFrame implements ActionListener, ListSelectionListener {

    private String defaultRootPathStr = "C:/work/PDB/workspace/pdb2005web/webs/WEB-INF/classes";
    
    private File rootPath = new File(defaultRootPathStr);

    /**
     * Storing File objects representing packages that contain class files
     */
    private Vector pkgsFileVect = new Vector();

    /**
     * Storing full names of org.obnomex packages
     */
    private Vector pkgNameVect = new Vector();

    private PDBTesingPanel pdbTestingPanel = new PDBTesingPanel();

    public PDBUnitTestingGUI() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // set the title
        this.setTitle("PDB Unit Testing");

        // add the GUI component
        this.add(pdbTestingPanel);
        pdbTestingPanel.btnFile.addActionListener(this);
        pdbTestingPanel.btnTest.addActionListener(this);
        pdbTestingPanel.btnTestAll.addActionListener(this);
        pdbTestingPanel.btnExit.addActionListener(this);
        pdbTestingPanel.tfRoot.addActionListener(this);

        // add the window listener
        addWindowListener(new OurWindowCloser());

        // set Listener for the Table Selection
        ListSelectionModel _listSelectionModel = pdbTestingPanel.tblPkg.getSelectionModel();
        _listSelectionModel.addListSelectionListener(this);

        // Stays disabled until valueChanged sees at least one selected row.
        pdbTestingPanel.btnTest.setEnabled(false);

        // set size and show
        this.setSize(500, 550);
        // setVisible comes before setLocation, so the frame is briefly shown at its default
        // position before it moves.
        this.setVisible(true);
        this.setLocation(50, 40);
    }

    private void resetDataSet() {
        pkgsFileVect = new Vector();
        pkgNameVect = new Vector();
    }

    /**
     * Capture event and enable 'Test' JButton if user selects, otherwise disables it
     * @param pListSelectionEvent ListSelectionEvent
     */
    public void valueChanged(ListSelectionEvent pListSelectionEvent) {
        if (pdbTestingPanel.tblPkg.getSelectedRowCount() > 0){
            pdbTestingPanel.btnTest.setEnabled(true);
        } else {
            pdbTestingPanel.btnTest.setEnabled(false);
        }
    }

    /**
     * Listen to the event performed by user and take the suitable action
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        Object _source = e.getSource();
        /*-----------------------------
         * If Source is JButton
         *-----------------------------*/
        if (_source instanceof JButton) {
            JButton _button = (JButton) _source;

            /*-----------------------------
             * If 'File' button
             *-----------------------------*/
            if (_button == pdbTestingPanel.btnFile) {
                System.out.println("Btn File is clicked!");
                File _defaultFile = new File(defaultRootPathStr);
                JFileChooser _fileChooser = new JFileChooser(_defaultFile);
                _fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int _result = _fileChooser.showOpenDialog(this);

                // user choose Cancel
                if (_result == JFileChooser.CANCEL_OPTION) {
                    return;
                }

                // check if chosting a wrong folder	 (not class path root)
                File _chosenFile = _fileChooser.getSelectedFile();
                if (!isValidClassRootPath(_chosenFile)) {
                    System.out.println("The class path root is not valid");
                    return;
                }

                // update GUI and data
                rootPath = _fileChooser.getSelectedFile();
                pdbTestingPanel.tfRoot.setText(rootPath.getPath());

                // extract the package/classes under the root directory
                resetDataSet();
                getPackageFiles(rootPath);
                getPDBPackageNameVect(); // get all PDB package name
                populateTableData();
            }// End File JButton

            /*-----------------------------
             * If 'Test' button
             *-----------------------------*/
            else
            if (_button == pdbTestingPanel.btnTest) {
                System.out.println("Btn Test is clicked!");

                // get selected packages index
                int[] _selectedRowIndexes = pdbTestingPanel.tblPkg.getSelectedRows();

                // get all test cases for each selected package
                Vector testCaseVect = new Vector();
                for (int i = 0; i < _selectedRowIndexes.length; i++) {
                    // the folder of the package shown in the row
                    String _pkgName = (String) pkgNameVect.elementAt(_selectedRowIndexes[i]);
                    testCaseVect.addAll(getTestCasesForPkg(new File(rootPath, _pkgName.replace('.', File.separatorChar))));
                }

                runSelectedTests(testCaseVect);
            }// End 'Test' JButton

            /*-----------------------------------------------------------
             * If 'Test All' button
             *-----------------------------------------------------------*/
            if (_button == pdbTestingPanel.btnTestAll) {
                System.out.println("Btn 'Test All' is clicked!");

                // get all test cases for each package
                Vector testCaseVect = new Vector();
                for (int i = 0; i < pkgsFileVect.size(); i++) {
                    testCaseVect.addAll(getTestCasesForPkg((File) pkgsFileVect.elementAt(i)));
                }

                runSelectedTests(testCaseVect);
            }// End 'Test All' button

            /*-----------------------------------------------------------
             * If 'Exit' button
             *-----------------------------------------------------------*/
            if (_button == pdbTestingPanel.btnExit) {
                System.exit(0);
            }// End 'Exit' button

        } // End 'JButton'

        /*-----------------------------------------------------------
         * If Source is JTextField
         *-----------------------------------------------------------*/
        else
        if (_source instanceof JTextField) {
            JTextField _field = (JTextField) _source;

            /*-----------------------------------------------------------
             * If user enters a new Class Path Root
             *-----------------------------------------------------------*/
            if (_field == pdbTestingPanel.tfRoot) {
                // get the value user typed
                String rootPathStr = pdbTestingPanel.tfRoot.getText();
                System.out.println("rootPathStr = " + rootPathStr);

                // remove the spaces befre and after it
                rootPathStr = rootPathStr.trim();
                File newRootPath = new File(rootPathStr);

                // if the directory doesnot exist
                if (!newRootPath.exists()) {
                    String msg = rootPathStr + " doesnot exist!";
                    JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // check if the folder is valid
                if (isValidClassRootPath(newRootPath)) {
                    rootPath = newRootPath;
                }

                // update the GUI display
                resetDataSet();
                getPackageFiles(rootPath);
                getPDBPackageNameVect(); // get all PDB package name
                populateTableData();
            }

        }

    }

    /**
     * Run junit tests in a TestSuite and print the results
     */
    private void runSelectedTests(Vector pTestCaseVect) {
        /*---------------------------------
         * Run custom test
         * 1) uses junit.framework.TestResult to
         * get Error/Failure information.
         *  2) uses junit.framework.TestSuite to
         * get accurate Number of testcases
         *---------------------------------*/

        TestSuite suite = new TestSuite();
        // add test classes to TestSuit
        for (int j = 0; j < pTestCaseVect.size(); j++) {
            System.out.println(pTestCaseVect.elementAt(j));
            String testCaseClassName = (String) pTestCaseVect.elementAt(j);
            try {
                // get Class for string name
                Class testCaseClass = Class.forName(testCaseClassName);
                // add testcase class to TestSuite
                suite.addTest(new TestSuite(testCaseClass));
            }
            catch (Exception e) {
                System.out.println("Class is not found: " + testCaseClassName);
            }

        }// END: add test classes to TestSuit

        // count testcase and store error-/failure- counts
        TestResult testResult = new TestResult();
        suite.run(testResult);
        int errorCount = testResult.errorCount();
        int failureCount = testResult.failureCount();
        Enumeration errors = testResult.errors();
        Enumeration failures = testResult.failures();

        // print statistics data
        System.out.println("\nDone!");
        // Counts the class names passed in, including ones that failed to load and were skipped
        // above.
        System.out.println("Number of test-classes: " + pTestCaseVect.size());
        System.out.println("Number of testcases: " + suite.countTestCases());
        System.out.println("Error count: " + errorCount);
        System.out.println("Failure count: " + failureCount);

        // print error information
        System.out.println("");
        // Loops run exactly errorCount and failureCount times, which match the sizes of the two
        // enumerations taken from the same TestResult.
        for (int i = 0; i < errorCount; i++) {
            System.out.println("Error#" + i + " " + errors.nextElement());
        }

        // print failure information
        System.out.println("");
        for (int i = 0; i < failureCount; i++) {
            System.out.println("Failure#" + i + " " + failures.nextElement());
        }
    }

    /**
     * Check if the File is a valid Class Root Path
     * @param pFile java.io.File
     * @return boolean
     */
    private boolean isValidClassRootPath(File pFile) {
        // Separators become dots and the case is ignored before the suffix test. Example:
        // "c:\x\Webs\WEB-INF\classes" becomes "C:.X.WEBS.WEB-INF.CLASSES" and is accepted.
        String pathStr = pFile.getAbsolutePath();
        pathStr = pathStr.replace(File.separatorChar, '.');
        pathStr = pathStr.toUpperCase();
        // Shows its own error dialog on rejection, so callers only need to return.
        if (!pathStr.endsWith("WEBS.WEB-INF.CLASSES")) {
            String msg = pFile.getAbsolutePath() + " is not a valid Class Root Path!"
                    + "\n" + "Root path should end with '/webs/WEB-INF/classes'";
            JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else {
            return true;
        }

    }

    /**
     * Get all PDB project package name
     */
    private void getPDBPackageNameVect() {
        String pkgName = null;
        for (int i = 0; i < pkgsFileVect.size(); i++) {
            File theFile = (File) pkgsFileVect.elementAt(i);
            pkgName = theFile.getAbsolutePath();
            // Strips the root path plus one separator, then turns separators into dots. Example:
            // root "C:\r\classes" and package dir "C:\r\classes\org\pdb\a" give "org.obnomex.a". This
            // assumes every entry sits under the current rootPath; a package from another root
            // would be cut at the wrong place.
            pkgName = pkgName.substring(rootPath.toString().length() + 1);
            pkgName = pkgName.replace(File.separator.charAt(0), '.');
            // Only packages under "org.obnomex." are listed; pkgsFileVect keeps every directory
            // that holds a class file.
            if (pkgName.startsWith("org.obnomex.")) {
                pkgNameVect.add(pkgName);
            }
        }

    }

    /**
     * Populate JTable data
     */
    private void populateTableData() {

        // add a new column to the TableModel
        DefaultTableModel _model = new DefaultTableModel();
        _model.addColumn("Package List");

        // add row data
        Vector _data = null;
        for (int i = 0; i < pkgNameVect.size(); i++) {
            _data = new Vector();
            _data.add(pkgNameVect.elementAt(i));
            _model.addRow(_data);
        }// End: populate data in JTable

        // set the Table with TableData
        pdbTestingPanel.tblPkg.setModel(_model);

    }

    /**
     * Get Test Cases for a specified package
     * @param pkg java.io.File
     * @return Vector (String)
     */
    private Vector getTestCasesForPkg(File pkg) {
        Vector classVect = new Vector();

        // list() returns null if pkg is unreadable or no longer a directory. The loop below would
        // then throw.
        String[] files = pkg.list();

        for (int i = 0; i < files.length; i++) {
            File file = new File(pkg, files[i]);

            // Consider only class files suffixed with Test
            // In order to avoid any inner classes also pass this check.
            // use ClassLoader to investigate their class type
            if (!file.isDirectory() && (file.getName().indexOf("Test.class") != -1)) {
                // construct class name
                String className = file.getPath().toString().substring(rootPath.toString().length() + 1);
                className = className.replace(File.separatorChar, '.');
                className = className.substring(0, className.length() - 6); // remove ".class"

                try {
                    // use ClassLoader to investigate their class type
                    if (TestCase.class.isAssignableFrom(Class.forName(className))) {
                        classVect.add(className); // store full class name
                    }
                }
                catch (Exception e) {
                    System.out.println("Class not found: " + className);
                }

            }

        }// END: for loop of files

        return classVect;
    }// END: getTestCasesForPkg()

    /**
     * Search all class file recursively under root path
     * Every package will be determined if at least a class file containing in it
     * @param currentDirectory File
     */
    private void getPackageFiles(File currentDirectory) {
        if (currentDirectory == null) {
            return;
        }

        String[] files = currentDirectory.list();
        if (files == null) {
            return;
        }
        // check recursively all folders under root directory
        for (int i = 0; i < files.length; i++) {
            File file = new File(currentDirectory, files[i]);
            if (file.isDirectory()) {

                String[] filenames = file.list();
                // there are some files  under the directory
                if (filenames != null) {
                    // check if a directory contains class files
                    for (int j = 0; j < filenames.length; j++) {
                        File theFile = new File(file, filenames[j]);
                        // Matches ".class" anywhere in the name, so a directory or file like
                        // "a.classes" also marks its parent as a package. A directory is added at
                        // most once because of the break.
                        if (theFile.getName().indexOf(".class") != -1) {
                            pkgsFileVect.add(file);
                            break;
                        }
                    }

                    // continue getting sub folders
                    getPackageFiles(file);
                }
            }// END: file.isDirectory()
        }// END: for loop
    }// END: getPackageFiles()

    /**
     * The GUI panel containing all components
     */
    public class PDBTesingPanel extends JPanel {
        private JLabel lbTitle = new JLabel(); // label for title
        private JLabel lbClassRootPath = new JLabel(); // label for the class path root
        public JTextField tfRoot = new JTextField("Asdfghh"); // input field for the class path root
        public JButton btnFile = new JButton(); // select file path
        private JScrollPane jScrollPane1 = new JScrollPane();

        /**
         * Table to store PDB packages
         */
        public JTable tblPkg = new JTable();
        private JPanel btnPanel = new JPanel();

        /**
         * Test specified packages
         */
        public JButton btnTest = new JButton();

        /**
         * Test all packages
         */
        public JButton btnTestAll = new JButton();
        public JButton btnExit = new JButton();

        public PDBTesingPanel() {
            this.setLayout(new GridBagLayout());

            lbClassRootPath.setText("Class Path Root:");

            // Style 3 is Font.BOLD | Font.ITALIC.
            lbTitle.setFont(new Font("Dialog", 3, 18));
            lbTitle.setText("PDB Unit Testing");

            tfRoot.setPreferredSize(new Dimension(200, 25));
            // Reads the outer frame's field. Field initializers run in declaration order, so
            // defaultRootPathStr is already set when this panel is created.
            tfRoot.setText(defaultRootPathStr);

            btnFile.setMaximumSize(new Dimension(25, 25));
            btnFile.setMinimumSize(new Dimension(25, 25));
            btnFile.setPreferredSize(new Dimension(25, 25));
            btnFile.setText("...");

            btnTest.setPreferredSize(new Dimension(75, 27));
            btnTest.setMargin(new Insets(4, 14, 4, 14));
            btnTest.setText("Test");

            btnTestAll.setText("Test All");

            btnExit.setMaximumSize(new Dimension(75, 27));
            btnExit.setMinimumSize(new Dimension(75, 27));
            btnExit.setPreferredSize(new Dimension(75, 27));
            btnExit.setMnemonic('0');
            btnExit.setText("Exit");

            // Gridwidth 0 is GridBagConstraints.REMAINDER, so the component fills the rest of its
            // row.
            this.add(lbTitle, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0
                    , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(30, 0, 0, 0), 0, 0));
            this.add(lbClassRootPath, new GridBagConstraints(0, 1, 0, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 10), 0, 0));
            this.add(tfRoot, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 20, 10, 0
                    ), 0, 0));
            this.add(btnFile, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                    , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 10, 30
                    ), 0, 0));
            jScrollPane1.setPreferredSize(new Dimension(250, 250));
            this.add(jScrollPane1, new GridBagConstraints(0, 3, 0, 1, 1.0, 1.0
                    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 20, 20, 30), 0, 0));
            this.add(btnPanel, new GridBagConstraints(0, 4, 0, 1, 0.0, 0.0
                    , GridBagConstraints.SOUTH, GridBagConstraints.VERTICAL
                    , new Insets(10, 10, 30, 10), 0, 0));
            btnPanel.add(btnTest, null);
            btnPanel.add(btnTestAll, null);
            btnPanel.add(btnExit, null);

            jScrollPane1.getViewport().add(tblPkg, null);
        }// End Constructor
    }// End class PDBTesingPanel

    /**
     * Disposes the JFrame on closing and loads the package list when opened
     */
    public class OurWindowCloser extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            // Only disposes the frame. Exit calls System.exit(0) instead.
            e.getWindow().dispose();
        }

        /**
         * Fires once, after the frame is first shown. The initial scan uses the default rootPath
         * without the suffix check and without resetting the vectors.
         */
        public void windowOpened(WindowEvent e) {
            // Forces a paint before the scan, which blocks the event thread, so the frame is not
            // blank while the wait cursor is shown.
            paint(getGraphics());
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            getPackageFiles(rootPath);
            getPDBPackageNameVect(); // get all PDB package name
            populateTableData();
            setCursor(Cursor.getDefaultCursor());
        }
        
    }

    /**
     * Program entry
     * @param args String[]
     */
    public static void main(String[] args) {
        new PDBUnitTestingGUI();
    }

}// END: class PDBUnitTestingGUI
