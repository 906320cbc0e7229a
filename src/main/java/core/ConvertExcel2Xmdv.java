/*
 * Converts the first sheet of an .xls workbook, or a .csv file, into the text format that writeOKC
 * writes. The input's first row holds column names and every later row holds numbers. readExcel or
 * readCSV fills the shared fields: the names, each data row as trimmed strings, a [min, max] pair
 * per column, a stack cardinality of 3 per column, and the row and column counts. writeOKC only
 * reads those fields, so it must run after one successful read. When a read fails, errRow and
 * errCol hold the 1-based cell position for the caller to report.
 */
package core;

import com.Ostermiller.util.ExcelCSVParser;
import com.Ostermiller.util.LabeledCSVParser;

import gui.MainFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import jxl.Cell;
import jxl.CellType;
import jxl.LabelCell;
import jxl.Sheet;
import jxl.Workbook;


public class ConvertExcel2Xmdv {
	/**
	 * Both readers leave this at the 1-based sheet line of the last data row, so row - 1 is the
	 * number of data rows.
	 */
	private int row;
	private int columns;
	private int dataNumber;
	private int dimensionNumber;
	private String ExcelFilePath;
	private String OKCFilePath;
	
	private ArrayList dimensionNames;
	/**
	 * One list of trimmed cell strings per data row, in file order; values stay text until
	 * writeOKC parses them again.
	 */
	private ArrayList allData;
	/**
	 * One two-element list per column holding the smallest and largest value as Double, seeded
	 * from the first data row and widened by every later row.
	 */
	private ArrayList MinMaxValue;
	/**
	 * Holds Integer 3 for every column; writeOKC prints it as the third number on each range line.
	 */
	private ArrayList dimStackCardinality;
	
	/**
	 * 1-based row and column of the cell being checked when a reader stopped; the caller shows
	 * them after a -3 result.
	 */
	public int errRow;
	public int errCol;
	
	public ConvertExcel2Xmdv(String excelFilePath, String okcFilePath) {
		ExcelFilePath = excelFilePath;
		OKCFilePath = okcFilePath;
		dimensionNames = new ArrayList();
		allData = new ArrayList();
		MinMaxValue = new ArrayList();
		dimStackCardinality = new ArrayList();
	}
	
	/**
	 * Appends dimNum copies of 3 to whatever the list already holds.
	 */
	private void SetDimStackCardinality(int dimNum) {
		dimStackCardinality.ensureCapacity(dimNum);
		for(int i = 0; i < dimNum; i++) {
			dimStackCardinality.add(Integer.valueOf(3));
		}
	}
	
	/**
	 * jxl's getCell takes the column before the row, so the arguments are swapped here; text cells
	 * return their string through LabelCell, other cells their displayed contents.
	 */
	private String getFromSheet(Sheet st, int row, int col) {
		Cell c = st.getCell(col, row);
		String str = c.getContents();
		if(c.getType() == CellType.LABEL)
		{		
			LabelCell labelc = (LabelCell) c;
			str = labelc.getString();
		}
		return str;
	}
	
	// Returns 1 on success; -1 missing file, -2 wrong extension, -3 invalid content, -4/-5 no content
	public int readCSV() {
        // The existence check runs before the extension check, so a missing file reports -1
        // whatever its name; the suffix test has no dot, so any name ending in csv passes.
        try
        {
        	File f = new File(ExcelFilePath);
        	if(!f.exists()) return -1;
        	if(!ExcelFilePath.endsWith("csv")) return -2;
        	InputStream in = new FileInputStream(f);
        	// LabeledCSVParser takes the first line as labels, so getLine afterwards returns data
        	// lines only.
        	LabeledCSVParser csvParser = new LabeledCSVParser(new ExcelCSVParser(in));
        	String[] currLine = null;
        	  String[] Labels = csvParser.getLabels();
        	  if(Labels == null)
      			return -5;
        	  columns = Labels.length;	
        	  if(columns == 0)
      			return -5;
          	  dimensionNumber = columns;
              SetDimStackCardinality(columns);
              dimensionNames.ensureCapacity(columns);
              for(int k=0; k<columns; k++) {
              String strc = Labels[k];
              	// The position is set before the test so that a -3 points at header cell (1, k+1).
              	errRow = 1;
              	errCol = k+1;
                if(strc.equals("")) return -3;
                dimensionNames.add(strc);
              }
              // The first data line is handled separately because it seeds each column's [min,
              // max] pair; labels with no data line return -3 here.
              currLine = csvParser.getLine();
              if(currLine == null || currLine.length != columns)
      			return -3;
              allData.ensureCapacity(1);
              row = 2;
              ArrayList data1 = new ArrayList(columns);
              for(int m=0; m<columns; m++) {
        		errRow = 2;
            	errCol = m+1;
            	String strc = currLine[m];
            	strc = strc.trim();
            	if(strc.equals("") || strc == null) return -3;
            	ArrayList CurMinMax = new ArrayList(2);
            	// Double.valueOf throws on non-numeric text; the catch turns that into -3 while
            	// errRow and errCol still name this cell.
            	Double CurData1 = Double.valueOf(strc);
            	CurMinMax.add(CurData1);
            	CurMinMax.add(CurData1);
            	MinMaxValue.add(CurMinMax);
            	data1.add(strc);        	
              }
              allData.add(data1);
              currLine = csvParser.getLine();
		    while(currLine != null) {
		      if(currLine.length != columns) return -3;
		      row++;
		      ArrayList dataCur = new ArrayList(columns);
		      for(int j=0; j<columns; j++) {
	            String strc = currLine[j];
	            strc = strc.trim();
	            errRow = row;
	            errCol = j+1;
	            if(strc.equals("") || strc == null) return -3;
	            ArrayList CurMinMax = (ArrayList)MinMaxValue.get(j);
	            double CurValue = Double.parseDouble(strc);
	            if(CurValue < (Double)CurMinMax.get(0))
	            	CurMinMax.set(0, CurValue);
	            else if(CurValue > (Double)CurMinMax.get(1))
	            	CurMinMax.set(1, CurValue);
	        	dataCur.add(strc);
		      }
		      allData.add(dataCur);
		      currLine = csvParser.getLine();
		    }
            dataNumber = row - 1;
            csvParser.close();
          }
          catch (Exception e) {
			e.printStackTrace();
			return -3;
          }
          if(allData==null || allData.isEmpty())
	      	return -4;
          else
        	  return 1;
		    
	}

	public int readExcel() {
		try {
			File f = new File(ExcelFilePath);
        	if(!f.exists()) return -1;
        	if(!ExcelFilePath.endsWith("xls")) return -2;
	        Workbook rwb = Workbook.getWorkbook(f);
	        Sheet st = rwb.getSheet(0);
	        row = st.getRows();
	        columns = st.getColumns();
	        // row counts the header, so a sheet with only one row has names but no data and
	        // returns -3 before the empty check can return -4.
	        if(row == 1)
	        	return -3;
	        if(row == 0 || columns == 0)
				return -4;
	        
	        dataNumber = row - 1;
	        dimensionNumber = columns;
	        
	        SetDimStackCardinality(columns);
	        allData.ensureCapacity(row - 1);
	        dimensionNames.ensureCapacity(columns);
	        for(int k=0; k<columns; k++) {
	        	String strc = getFromSheet(st, 0, k);
	        	if(strc.equals("") || strc == null) {
	        		errRow = 1;
	        		errCol = k+1;
	        		return -3;
	        	}
	            dimensionNames.add(strc);
	        }
	        ArrayList data1 = new ArrayList(columns);
	        String strc;
	        // As in readCSV, the second sheet row seeds each column's min and max.
	        for(int m=0; m<columns; m++) {
				errRow = 2;
	        	errCol = m+1;
		    	strc = getFromSheet(st, 1, m);
		    	strc = strc.trim();
		    	if(strc.equals("") || strc == null) return -3;
		    	ArrayList CurMinMax = new ArrayList(2);
		    	Double CurData1 = Double.valueOf(strc);
		    	CurMinMax.add(CurData1);
		    	CurMinMax.add(CurData1);
		    	MinMaxValue.add(CurMinMax);
	        	data1.add(strc);
	        }
	        allData.add(data1);
	        
	        
	        for(int i=2; i<row; i++) {
	            System.out.println(i);
	            ArrayList dataCur = new ArrayList(columns);
	            for(int j=0; j<columns; j++) {
	          	  // jxl rows are 0-based, so i + 1 is the row number the user sees in the
	          	  // spreadsheet.
	          	  errRow = i+1;
	          	  errCol = j+1;
	              System.out.println(j);
	              strc = getFromSheet(st, i, j);
	              strc = strc.trim();
	              if(strc.equals("") || strc == null) return -3;
	              ArrayList CurMinMax = (ArrayList)MinMaxValue.get(j);
	              double CurValue = Double.parseDouble(strc);
	              if(CurValue < (Double)CurMinMax.get(0))
	              	CurMinMax.set(0, CurValue);
	              else if(CurValue > (Double)CurMinMax.get(1))
	              	CurMinMax.set(1, CurValue);
	          	  dataCur.add(strc);
	            }
	            allData.add(dataCur);
	        }
	        rwb.close();
	        }
	        catch (Exception e) {
				e.printStackTrace();
				return -3;
	        }
          if(allData==null || allData.isEmpty())
				return -4;
          else
        	  return 1;
	}
	
	
	/**
	 * Writes CRLF-ended lines: "columns count", then each name, then "min max 3" per column, then
	 * each data row. Returns -1 on any exception and 1 otherwise.
	 */
	public int writeOKC() {
		try {
        	File okcf = new File(OKCFilePath);
        	// Only the immediate parent directory is created; an existing output file is deleted
        	// so that the appending writer below starts from an empty file.
        	if(!okcf.getParentFile().exists())
        	{
        		 okcf.getParentFile().mkdir();
        	}
        	else if(okcf.exists())
        		okcf.delete();
        	okcf.createNewFile();
        	// Append mode adds nothing to old content here because the file was just recreated
        	// empty.
        	FileWriter fw = new FileWriter(OKCFilePath, true);
	  		String str = Integer.toString(columns);
	  		fw.write(str+" ");
	  		str = Integer.toString(row-1);
	  		fw.write(str);
	  		fw.write("\r\n");
	  		
	  		for(int i=0; i<dimensionNumber; i++) {
	  			fw.write((String)dimensionNames.get(i));
	  			fw.write("\r\n");
	  		}
	  		
	  		// Every number is printed with six decimals, for example 2.5 becomes 2.500000 and -1
	  		// becomes -1.000000.
	  		DecimalFormat df = new DecimalFormat("0.000000");
	  		for(int i=0; i<dimensionNumber; i++) {
	  			ArrayList al = (ArrayList)MinMaxValue.get(i);
	  			fw.write(df.format((Double)al.get(0)) + " " + df.format((Double)al.get(1)) + " " +
	  					Integer.toString(((Integer)(dimStackCardinality.get(i))).intValue()));
	  			fw.write("\r\n");
	  		}	
	  		
	  		// dn is the last column index: earlier columns end with a space and the last with
	  		// CRLF, so a row of 1, 2, 3 becomes "1.000000 2.000000 3.000000".
	  		int dn = dimensionNumber - 1;
	  		for(int i=0; i<dataNumber; i++) {
	  			ArrayList al = (ArrayList)allData.get(i);
	  			for(int j=0; j<dn; j++) {
	  				String s = (String)al.get(j);
	  				double d = Double.parseDouble(s);
	  				fw.write(df.format(d)+" ");
	  			}
	  			String s = (String)al.get(dn);
	  			double d = Double.parseDouble(s);
	  			fw.write(df.format(d)+"\r\n");
	  		}
	  		
	  		fw.close();
		} catch (Exception e) {
        	e.printStackTrace();
		    return -1;
		}
		return 1;
	}
	

	/**
	 * Only opens the window; conversion then runs from its buttons.
	 */
	public static void main(String[] args) {
		try {			
			new MainFrame();
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
	}

}
