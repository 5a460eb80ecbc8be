/*
 * Writes the given deadlines into a landscape A4 PDF: a centered caption with the export date and
 * count, then a nine-column table with one striped row per deadline. export opens the file and
 * passes the stream to writeDocument. writeDocument creates the document and writer, runs
 * initFonts, adds the caption and the table from buildTable, then closes the document. The cell
 * helpers read the font and color fields, so they only work after initFonts has run inside
 * writeDocument. openPdf is separate and asks the system to show a PDF file through a FileProvider
 * URI.
 */
package app.util;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.deadline.Category;
import app.deadline.Deadline;
import app.deadline.DeadlineCollection;
import app.deadline.DeadlineList;
import mellalix.it.quavovel.R;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Exports a list of deadlines to a PDF file using a table layout.
 */
public class PdfExporter {
    private final String logTag = "PdfUtility";

    /**
     * Created anew on each writeDocument call; the writer binds the document to the output stream.
     */
    private Document document;
    private PdfWriter writer;
    /**
     * Null until initFonts runs, and every cell helper reads them.
     */
    private Font normalFont;
    private Font boldFont;
    private Font italicFont;
    private Color whiteColor;
    private Color stripeColor;
    private Color headerColor;
    private DeadlineCollection deadlines;
    private Context context;
    private DeadlineList catalog;
    private final String filePath;

    /**
     * Only stores its arguments; nothing is opened or read until export runs.
     */
    public PdfExporter(Context context, String pdfFilePath, DeadlineCollection deadlines, DeadlineList catalog) {
        this.filePath = pdfFilePath;
        this.deadlines = deadlines;
        this.catalog = catalog;
        this.context = context;
    }

    /**
     * Rows that are not done use the italic font. stripe true gives white and false gives the blue
     * tint, so the first row, built with stripe false, is tinted and later rows alternate.
     */
    private PdfPCell createStripedCell(String value, boolean isDone, boolean stripe) {
        PdfPCell cell;
        cell = isDone ? new PdfPCell(new Phrase(value, normalFont))
                : new PdfPCell(new Phrase(value, italicFont));
        cell.setBackgroundColor(stripe ? whiteColor : stripeColor);
        cell.setPadding(5);
        return cell;
    }

    /**
     * An alignment of 1 means centered in this PDF library, and it is the only value this class
     * passes.
     */
    private PdfPCell createAlignedCell(String value, int alignment, boolean isDone, boolean stripe) {
        PdfPCell cell = createStripedCell(value, isDone, stripe);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Header cells get no padding and always use the regular font on the header blue.
     */
    private PdfPCell createHeaderCell(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, normalFont));
        cell.setBackgroundColor(headerColor);

        return cell;
    }

    /** Looks up the category label for the given category id. */
    private String lookupCatalogLabel(int categoryId) {
        // With no catalog, or no entry matching the id, the cell shows "-".
        if (catalog == null) return "-";
        Category found = catalog.findById(categoryId);
        // For name "A" and label "B" the cell reads "A - B".
        return found != null ? found.name + " - " + found.label : "-";
    }

    /** Builds the PDF table of deadlines. */
    private PdfPTable buildTable() {
        // Widths are relative out of 22: name and notes take 5 each, time and done take 1 each.
        // The nine header cells and the nine cells per row must follow the same order, or values
        // land under the wrong heading.
        PdfPTable t = new PdfPTable(new float[]{5, 2, 2, 2, 2, 1, 2, 5, 1});
        t.setWidthPercentage(100);

        // Header
        PdfPCell cell;

        cell = createHeaderCell(context.getString(R.string.column_name));
        cell.setHorizontalAlignment(1);
        t.addCell(cell);

        cell = createHeaderCell(context.getString(R.string.column_date));
        cell.setHorizontalAlignment(1);
        t.addCell(cell);

        cell = createHeaderCell(context.getString(R.string.column_frequency));
        cell.setHorizontalAlignment(1);
        t.addCell(cell);

        cell = createHeaderCell(context.getString(R.string.column_days));
        cell.setHorizontalAlignment(1);
        t.addCell(cell);

        cell = createHeaderCell(context.getString(R.string.column_next_due));
        cell.setHorizontalAlignment(1);
        t.addCell(cell);

        cell = createHeaderCell(context.getString(R.string.column_time));
        cell.setHorizontalAlignment(1);
        t.addCell(cell);

        cell = createHeaderCell(context.getString(R.string.column_category));
        cell.setHorizontalAlignment(1);
        t.addCell(cell);

        cell = createHeaderCell(context.getString(R.string.column_notes));
        cell.setHorizontalAlignment(1);
        t.addCell(cell);

        cell = createHeaderCell(context.getString(R.string.column_done));
        cell.setHorizontalAlignment(1);
        t.addCell(cell);

        // Marks the first row as a header so it repeats on every page the table spans.
        t.setHeaderRows(1);

        //Content

        Deadline deadline;

        boolean isDone;
        boolean stripe = false;
        for (Object oDeadline : deadlines.items) {
            deadline = (Deadline) oDeadline;
            // The done column and the font both come from notifyEnabled: true shows yes in the
            // regular font, false shows no in italics.
            isDone = deadline.notifyEnabled;

            cell = createStripedCell(deadline.name, isDone, stripe);
            t.addCell(cell);

            cell = createAlignedCell(DateHelper.toLocalizedDate(context, deadline.firstDueDate), 1, isDone, stripe);
            t.addCell(cell);

            cell = createStripedCell(DateHelper.intervalLabel(context, deadline.priority), isDone, stripe);
            t.addCell(cell);

            cell = createAlignedCell(String.valueOf(deadline.noticeDays), 1, isDone, stripe);
            t.addCell(cell);

            // A null date makes nextDueDate compute from the current moment, so the same list can
            // print different dates on different days.
            Date dueDate = DeadlineCalculator.nextDueDate(deadline, null);
            cell = createAlignedCell(DateHelper.formatLocalizedDate(context, dueDate), 1, isDone, stripe);
            t.addCell(cell);

            cell = createAlignedCell(deadline.time, 1, isDone, stripe);
            t.addCell(cell);

            cell = createStripedCell(lookupCatalogLabel(deadline.categoryId), isDone, stripe);
            t.addCell(cell);

            String desc = deadline.description;
            // A description stored as the text "null" prints as an empty cell.
            if (desc.equals("null"))
                desc = "";
            cell = createStripedCell(desc, isDone, stripe);
            t.addCell(cell);

            cell = createAlignedCell(context.getString(isDone ? R.string.value_yes : R.string.value_no),
                    1, isDone, stripe);
            t.addCell(cell);

            // Flipped once per deadline so row backgrounds alternate.
            stripe = !stripe;
        }

        return t;

    }


    /** Opens the document, writes header and table, then closes it. */
    private void writeDocument(OutputStream os) throws DocumentException {
        document = new Document(PageSize.A4.rotate());
        // The writer must be attached before open so that page content goes to the stream.
        writer = PdfWriter.getInstance(document, os);
        document.open();

        // Fonts and colors are created here, after open and before buildTable, because every cell
        // reads them.
        initFonts();

        // %1$s takes the localized current date and %2$s takes the number of deadlines.
        String caption = String.format("Quavovel: esportazione del %1$s - %2$s quavovel trovate",
                DateHelper.formatLocalizedDate(context, new Date()), deadlines.items.size());

        Font titleFont = FontFactory.getFont("Times", 14, Color.BLACK);

        Paragraph title = new Paragraph();
        title.add(new Phrase(caption, titleFont));
        // 1 centers the caption.
        title.setAlignment(1);
        title.setSpacingAfter(25);
        document.add(title);

        PdfPTable table = buildTable();
        document.add(table);

        // Closing finishes the PDF; the stream itself is closed by export.
        document.close();
    }

    /**
     * Any exception is logged at info level and not rethrown, so writing continues.
     */
    private void initFonts() {
        try {
            Color color = Color.BLACK;
            normalFont = FontFactory.getFont("Times", 11, color);
            italicFont = FontFactory.getFont("Times-Italic", 11, color);
            boldFont = FontFactory.getFont("Times-Bold", 11, color);
            whiteColor = new Color(255, 255, 255);
            stripeColor = new Color(225, 245, 255);
            headerColor = new Color(170, 190, 220);

        } catch (Exception ex) {
            Log.i(logTag, "InitializeFonts Error - " + ex.getMessage());
        }
    }

    /**
     * Exports the deadlines to a PDF file at the configured path.
     *
     * @throws DocumentException if document creation fails.
     */
    public void export() throws DocumentException, IOException {
        File pdfFile = new File(filePath);
        // FileOutputStream replaces any existing file at filePath, and is closed even when writing fails.
        try (FileOutputStream out = new FileOutputStream(pdfFile)) {
            writeDocument(out);
        }
    }

    public void openPdf(Context context, String file) {

        // getUriForFile throws IllegalArgumentException when no provider matches the authority or
        // the file lies outside the provider's configured paths.
        Uri fileUri = FileProvider.getUriForFile(context, "mellalix.it.quavovel.fileprovider", new File(file));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/pdf");
        // The read grant lets the viewing app open the content URI, and NO_HISTORY keeps that
        // viewer out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        context.startActivity(intent);
    }
}
