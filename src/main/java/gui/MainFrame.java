/*
 * A Swing window where the user picks a .xls or .csv input and an .okc output, then runs
 * ConvertExcel2Xmdv and reports the result in dialogs. The two text fields are the shared state.
 * The open chooser fills the input field and proposes an output path with the same base name. The
 * save chooser replaces the output path, and the user may also edit either field by hand. Convert
 * reads only the fields, checks their suffixes, picks readExcel or readCSV by the input suffix,
 * and writes only after the read returned no error code.
 */
package gui;

import core.ConvertExcel2Xmdv;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainFrame {
	private JFrame frm;
	private JButton open;
	private JButton write;
	private JButton convert;
	private JButton exit;
	/**
	 * convertFile reads the current text of these fields, not the chooser selections.
	 */
	public JTextField openFileTextField;
	public JTextField writeFileTextField;
	private JPanel p1;
	private JPanel p2;
	private JPanel p3;
	
	private File f;
	private String ExcelFilePath;
	private String OKCFilePath;
	private JFileChooser fcOpen,fcWrite;
	/**
	 * Holds the result of the last chooser dialog, compared against APPROVE_OPTION.
	 */
	private int flag;
	/**
	 * Stays -1 until the open chooser's filters are added; openFile then sets it to 1 so reopening
	 * the reused chooser does not add the same filters again.
	 */
	private int setFilter = -1;
	
	public MainFrame() {
		frm = new JFrame("Excel2Xmdv");
		open = new JButton("Select Excel File");
		openFileTextField = new JTextField(40);
		
		write = new JButton("Save As OKC File");
		writeFileTextField = new JTextField(40);
		
		convert = new JButton("Convert");
        exit = new JButton("Exit");
        
        p1 = new JPanel();
        p2 = new JPanel();
        p3 = new JPanel();
        
        fcOpen = new JFileChooser();
        fcWrite = new JFileChooser();
        
        Container c = frm.getContentPane();
        c.add(p1, BorderLayout.NORTH);
        c.add(p2, BorderLayout.CENTER);
        c.add(p3, BorderLayout.SOUTH);
        
        p1.add(open);
        p1.add(openFileTextField);
        p2.add(write);
        p2.add(writeFileTextField);
        p3.add(convert);
        p3.add(exit);
        // Each button gets its own listener instance, but all of them share the same dispatch by
        // event source.
        open.addActionListener(new action());
        write.addActionListener(new action());
        convert.addActionListener(new action());
        exit.addActionListener(new action());
		
		frm.setSize(800, 200);
		frm.setLocationRelativeTo(null);
		frm.setVisible(true);
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
	}
	
	/**
	 * Replaces the text after the last dot, for example C:\data\sales.xls becomes
	 * C:\data\sales.okc.
	 */
	private void setOKCFilePath() {
		int dotPos = ExcelFilePath.lastIndexOf(".");
		OKCFilePath = ExcelFilePath.substring(0, dotPos) + ".okc";
	}
	
	private void openFile() {
		fcOpen.setDialogTitle("Select Excel File or CSV File");
		try {
			if(setFilter == -1) {
			FileNameExtensionFilter filter = new FileNameExtensionFilter("Microsoft Office Excel   (*.xls)", "xls");
			FileNameExtensionFilter filter2 = new FileNameExtensionFilter("Comma Separated Values   (*.csv)", "csv");
			FileNameExtensionFilter filter3 = new FileNameExtensionFilter("All Acceptable File Types   (*.xls; *.csv)", "xls", "csv");
			fcOpen.addChoosableFileFilter(filter);
			fcOpen.addChoosableFileFilter(filter2);
			fcOpen.addChoosableFileFilter(filter3);
			// The .xls filter is preselected when the filters are first set up.
			fcOpen.setFileFilter(filter);
			setFilter = 1;
			}
			flag = fcOpen.showOpenDialog(frm);
			// A cancelled dialog leaves both fields unchanged.
			if(flag == JFileChooser.APPROVE_OPTION) {
			f = fcOpen.getSelectedFile();
					 
			ExcelFilePath = f.getPath();
			openFileTextField.setText(f.getPath());
			System.out.println("open file----"+f.getName());
			
			// Picking an input always overwrites the output field with the derived path, replacing
			// any earlier save choice.
			setOKCFilePath();
			writeFileTextField.setText(OKCFilePath);
			}
		} catch (HeadlessException head) {
			System.out.println("Open File Dialog ERROR!");
		}
	}
	
	private void writeFile() {
		fcWrite.setDialogTitle("Save OKC File");
		// A new filter object is built and set on every call.
		FileNameExtensionFilter filter = new FileNameExtensionFilter("XmdvTool File Format   (*.okc)", "okc");
		fcWrite.setFileFilter(filter);
		try {
			flag = fcWrite.showSaveDialog(frm);
		} catch (HeadlessException he) {
			System.out.println("Save File Dialog ERROR!");
		}
		// The chosen path is shown as picked, with no extension added, so convertFile rejects it
		// unless it ends in .okc.
		if(flag == JFileChooser.APPROVE_OPTION) {
			f = fcWrite.getSelectedFile();
	        writeFileTextField.setText(f.getPath());
		}
	}
	
	private void convertFile() {
		// Reading the paths from the fields here lets hand edits take effect.
		ExcelFilePath = openFileTextField.getText();
		OKCFilePath = writeFileTextField.getText();
		if(ExcelFilePath.equals("")) {
			JOptionPane.showMessageDialog(null, "No excel file selected",
	        		"Open File", JOptionPane.ERROR_MESSAGE);
			return;
		}
		else if(!ExcelFilePath.endsWith(".xls") && !ExcelFilePath.endsWith("csv")) {
			JOptionPane.showMessageDialog(null, "Please select a '*.xls' file",
	        		"Open File", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(OKCFilePath.equals("")) {
			JOptionPane.showMessageDialog(null, "Please set the saved OKC file path",
					"Save File", JOptionPane.ERROR_MESSAGE);
			return;
		}
		else if(!OKCFilePath.endsWith(".okc")) {
			JOptionPane.showMessageDialog(null, "Saved file should be OKC file type (end with '.okc')",
					"Save File", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A new converter is built per click, so its lists start empty for every conversion.
		ConvertExcel2Xmdv e2x = new ConvertExcel2Xmdv(ExcelFilePath, OKCFilePath);
		int readStatus = 0;
		if(ExcelFilePath.endsWith(".xls"))
			readStatus = e2x.readExcel();
		else if(ExcelFilePath.endsWith(".csv"))
			readStatus = e2x.readCSV();
		// Codes come from the readers: -1 missing file, -2 wrong extension, -3 bad cell at errRow
		// and errCol, -4 and -5 empty input.
		if(readStatus == -1) {
			JOptionPane.showMessageDialog(null, "The file '" + openFileTextField.getText() + "' could not be found",
	        		"Open File", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(readStatus == -2) {
			JOptionPane.showMessageDialog(null, "Please select an excel file or csv file",
	        		"Open File", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(readStatus == -3) {
			JOptionPane.showMessageDialog(null, "The content of file '" + openFileTextField.getText() + "'"
					+ " is incorrect or invalid. Position: (" + e2x.errRow + ", " + e2x.errCol + ")",
	        		"Open File", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(readStatus == -4) {
			JOptionPane.showMessageDialog(null, "No content in sheet 1 of file '" + openFileTextField.getText() + "' ",
	        		"Open File", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(readStatus == -5)
		{
			JOptionPane.showMessageDialog(null, "No content in file '" + openFileTextField.getText() + "' ",
	        		"Open File", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Only reached after every read error branch has returned.
		int writeStatus = e2x.writeOKC();
		if(writeStatus == -1) {
			JOptionPane.showMessageDialog(null, "Unknown error when writing file '"
					+ writeFileTextField.getText() + "'",
					"", JOptionPane.INFORMATION_MESSAGE);
		}
		else {
			JOptionPane.showMessageDialog(null, "The file '" + writeFileTextField.getText()
					+ "' has been converted successfully",
					"", JOptionPane.INFORMATION_MESSAGE);
		}
		
	}
	
	/**
	 * The window is disposed before the JVM exits.
	 */
	private void exit() {
		frm.dispose();
		System.exit(0);
	}
	
	/**
	 * Routes by comparing e.getSource() with each button field by identity.
	 */
	class action implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == open)
				openFile();
			else if(e.getSource() == write)
				writeFile();
			else if(e.getSource() == convert)
				convertFile();
			else if(e.getSource() == exit)
				exit();
		}
	}


}
