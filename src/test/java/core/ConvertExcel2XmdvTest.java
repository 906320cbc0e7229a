/*
 * Tests ConvertExcel2Xmdv, which turns CSV and XLS spreadsheets into OKC text, and checks the
 * error codes of its read methods. Each test writes its input into a temporary folder, calls
 * readCSV or readExcel and then writeOKC, and compares the whole output file as one string. The
 * expected output is a "columns rows" header, the column names, one line per column giving its
 * minimum, maximum and a trailing 3, and then the data rows with six decimals, all ending in CRLF.
 */
package core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvertExcel2XmdvTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void csvToOkc() throws Exception {
		// Column a holds 1, -1.5 and 2, so its range line is "-1.500000 2.000000 3".
		File csv = write("in.csv", "a,b,c\n1,2,3\n-1.5,4,0.25\n2,3,1\n");
		// The "new" subdirectory does not exist yet, so this passes only if writeOKC creates the
		// missing parent.
		File okc = new File(tmp.getRoot(), "new/out.okc");
		String expected = "3 3\r\na\r\nb\r\nc\r\n"
				+ "-1.500000 2.000000 3\r\n2.000000 4.000000 3\r\n0.250000 3.000000 3\r\n"
				+ "1.000000 2.000000 3.000000\r\n-1.500000 4.000000 0.250000\r\n2.000000 3.000000 1.000000\r\n";
		// A second pass with a fresh converter writes over the existing file, and the content must
		// match again rather than grow.
		for(int i = 0; i < 2; i++) {
			ConvertExcel2Xmdv e2x = new ConvertExcel2Xmdv(csv.getPath(), okc.getPath());
			assertEquals(1, e2x.readCSV());
			assertEquals(1, e2x.writeOKC());
			assertEquals(expected, read(okc));
		}
	}

	@Test
	public void xlsToOkc() throws Exception {
		File xls = new File(tmp.getRoot(), "in.xls");
		WritableWorkbook wb = Workbook.createWorkbook(xls);
		WritableSheet sheet = wb.createSheet("data", 0);
		sheet.addCell(new Label(0, 0, "x"));
		sheet.addCell(new Label(1, 0, "y"));
		sheet.addCell(new jxl.write.Number(0, 1, 1));
		sheet.addCell(new jxl.write.Number(1, 1, 2.5));
		// This cell is a text label "3", and the expected 3.000000 shows that numeric text is
		// parsed as a number.
		sheet.addCell(new Label(0, 2, "3"));
		sheet.addCell(new jxl.write.Number(1, 2, -4));
		wb.write();
		wb.close();
		File okc = new File(tmp.getRoot(), "out.okc");
		ConvertExcel2Xmdv e2x = new ConvertExcel2Xmdv(xls.getPath(), okc.getPath());
		assertEquals(1, e2x.readExcel());
		assertEquals(1, e2x.writeOKC());
		assertEquals("2 2\r\nx\r\ny\r\n1.000000 3.000000 3\r\n-4.000000 2.500000 3\r\n"
				+ "1.000000 2.500000\r\n3.000000 -4.000000\r\n", read(okc));
	}

	private ConvertExcel2Xmdv csv(String name, String text) throws Exception {
		return new ConvertExcel2Xmdv(write(name, text).getPath(), new File(tmp.getRoot(), "out.okc").getPath());
	}

	@Test
	public void readErrorCodes() throws Exception {
		String okc = new File(tmp.getRoot(), "out.okc").getPath();
		assertEquals(-1, new ConvertExcel2Xmdv(new File(tmp.getRoot(), "none.csv").getPath(), okc).readCSV());
		// A readable file with a non-.csv extension gives -2.
		assertEquals(-2, csv("in.txt", "a\n1\n").readCSV());
		assertEquals(-5, csv("empty.csv", "").readCSV());

		ConvertExcel2Xmdv e2x = csv("blank.csv", "a,b\n1,2\n3,\n");
		assertEquals(-3, e2x.readCSV());
		assertEquals(3, e2x.errRow);
		assertEquals(2, e2x.errCol);
		e2x = csv("text.csv", "a,b\n1,x\n");
		assertEquals(-3, e2x.readCSV());
		assertEquals(2, e2x.errRow);
		assertEquals(2, e2x.errCol);

		File xls = new File(tmp.getRoot(), "empty.xls");
		WritableWorkbook wb = Workbook.createWorkbook(xls);
		wb.createSheet("empty", 0);
		wb.write();
		wb.close();
		// A workbook whose only sheet has no cells gives -4.
		assertEquals(-4, new ConvertExcel2Xmdv(xls.getPath(), okc).readExcel());
	}
}
