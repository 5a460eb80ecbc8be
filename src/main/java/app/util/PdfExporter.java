package app.util;

import J0.C0_2;
import J0.Y0_2;
import J0.y0_2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.deadline.Category;
import app.deadline.Deadline;
import app.deadline.DeadlineCollection;
import app.deadline.DeadlineList;
import app.res.StringResources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Exports a list of deadlines to a PDF file using a table layout.
 */
public class PdfExporter {
    private final String logTag = "PdfUtility";

    private D0.g_2 document;
    private Y0_2 writer;
    private D0.l_2 normalFont;
    private D0.l_2 boldFont;
    private D0.l_2 italicFont;
    private D0.c_2 whiteColor;
    private D0.c_2 stripeColor;
    private D0.c_2 headerColor;
    private DeadlineCollection deadlines;
    private Context context;
    private DeadlineList catalog;
    private final String filePath;

    public PdfExporter(Context context, String pdfFilePath, DeadlineCollection deadlines, DeadlineList catalog) {
        this.filePath = pdfFilePath;
        this.deadlines = deadlines;
        this.catalog = catalog;
        this.context = context;
    }

    /**
     * Done rows use normalFont and the others use italicFont. stripe true uses whiteColor and
     * false uses stripeColor. Fonts and colours are null until initFonts runs, so call this only
     * from writeDocument.
     */
    private y0_2 createStripedCell(String value, boolean isDone, boolean stripe) {
        y0_2 cell;
        cell = isDone ? new y0_2(new D0.u_2(value, normalFont))
                : new y0_2(new D0.u_2(value, italicFont));
        cell.R(stripe ? whiteColor : stripeColor);
        cell.I0(5);
        return cell;
    }

    private y0_2 createAlignedCell(String value, int alignment, boolean isDone, boolean stripe) {
        y0_2 cell = createStripedCell(value, isDone, stripe);
        cell.C0(alignment);
        return cell;
    }

    private y0_2 createHeaderCell(String text) {
        y0_2 cell = new y0_2(new D0.u_2(text, normalFont));
        cell.R(headerColor);

        return cell;
    }

    /** Looks up the category label for the given category id. */
    private String lookupCatalogLabel(int reminderDays) {
        // With no catalog, or no entry matching the id, the cell shows "-". The reminderDays value
        // is passed to findById as the id.
        if (catalog == null) return "-";
        Category found = catalog.findById(reminderDays);
        return found != null ? found.name + " - " + found.description : "-";
    }

    /** Builds the PDF table of deadlines. */
    private C0_2 buildTable() {
        // Nine entries, one for each header cell and for each cell added per row below. Changing a
        // column means changing this array and both blocks.
        C0_2 t = new C0_2(new float[]{5, 2, 2, 2, 2, 1, 2, 5, 1});
        t.w0(100);

        // Header
        y0_2 cell;

        cell = createHeaderCell(context.getString(StringResources.column_name));
        cell.C0(1);
        t.p(cell);

        cell = createHeaderCell(context.getString(StringResources.column_date));
        cell.C0(1);
        t.p(cell);

        cell = createHeaderCell(context.getString(StringResources.column_frequency));
        cell.C0(1);
        t.p(cell);

        cell = createHeaderCell(context.getString(StringResources.column_days));
        cell.C0(1);
        t.p(cell);

        cell = createHeaderCell(context.getString(StringResources.column_next_due));
        cell.C0(1);
        t.p(cell);

        cell = createHeaderCell(context.getString(StringResources.column_time));
        cell.C0(1);
        t.p(cell);

        cell = createHeaderCell(context.getString(StringResources.column_category));
        cell.C0(1);
        t.p(cell);

        cell = createHeaderCell(context.getString(StringResources.column_notes));
        cell.C0(1);
        t.p(cell);

        cell = createHeaderCell(context.getString(StringResources.column_done));
        cell.C0(1);
        t.p(cell);

        t.n0(1);

        //Content

        Deadline deadline;

        boolean isDone;
        // stripe flips after every row, so rows alternate: the first row gets stripeColor, the
        // second whiteColor, and so on.
        boolean stripe = false;
        for (Object oDeadline : deadlines.items) {
            // items is untyped, so any element that is not a Deadline throws ClassCastException
            // here.
            deadline = (Deadline) oDeadline;
            isDone = deadline.done;

            cell = createStripedCell(deadline.name, isDone, stripe);
            t.p(cell);

            cell = createAlignedCell(DateHelper.toLocalizedDate(context, deadline.title), 1, isDone, stripe);
            t.p(cell);

            cell = createStripedCell(DateHelper.intervalLabel(context, deadline.priority), isDone, stripe);
            t.p(cell);

            cell = createAlignedCell(String.valueOf(deadline.repeatCount), 1, isDone, stripe);
            t.p(cell);

            // A null fromDate means the next due date is computed from the moment of export.
            Date dueDate = DeadlineCalculator.nextDueDate(deadline, null);
            cell = createAlignedCell(DateHelper.formatLocalizedDate(context, dueDate), 1, isDone, stripe);
            t.p(cell);

            cell = createAlignedCell(deadline.time, 1, isDone, stripe);
            t.p(cell);

            cell = createStripedCell(lookupCatalogLabel(deadline.reminderDays), isDone, stripe);
            t.p(cell);

            String desc = deadline.description;
            // The literal text "null" is shown as an empty cell. A null description throws
            // NullPointerException here.
            if (desc.equals("null"))
                desc = "";
            cell = createStripedCell(desc, isDone, stripe);
            t.p(cell);

            cell = createAlignedCell(context.getString(isDone ? StringResources.value_yes : StringResources.value_no),
                    1, isDone, stripe);
            t.p(cell);

            stripe = !stripe;
        }

        return t;

    }


    /** Opens the document, writes header and table, then closes it. */
    private void writeDocument(OutputStream os) throws D0.h_2 {
        document = new D0.g_2(D0.s_2.k.Q());
        writer = Y0_2.W(document, os);
        document.b();

        // This must run before the title font is used and before buildTable, which reads the fonts
        // and colours.
        initFonts();

        // %1$s is today's localized date and %2$s is the number of exported items.
        String caption = String.format("Quavovel: esportazione del %1$s - %2$s quavovel trovate",
                DateHelper.formatLocalizedDate(context, new Date()), deadlines.items.size());

        D0.l_2 titleFont = D0.m_2.b("Times", 14, D0.c_2.f);

        D0.t_2 title = new D0.t_2();
        title.q(new D0.u_2(caption, titleFont));
        title.O(1);
        title.U(25);
        document.g(title);

        C0_2 table = buildTable();
        document.g(table);

        document.close();
    }

    private void initFonts() {
        try {
            D0.c_2 color = D0.c_2.f;
            normalFont = D0.m_2.b("Times", 11, color);
            italicFont = D0.m_2.b("Times-Italic", 11, color);
            boldFont = D0.m_2.b("Times-Bold", 11, color);
            whiteColor = new D0.c_2(255, 255, 255);
            stripeColor = new D0.c_2(225, 245, 255);
            headerColor = new D0.c_2(170, 190, 220);

        } catch (Exception ex) {
            // Failures are only logged. Any font or colour not yet assigned stays null for the
            // cells built afterwards.
            Log.i(logTag, "InitializeFonts Error - " + ex.getMessage());
        }
    }

    /**
     * Exports the deadlines to a PDF file at the configured path.
     *
     * @throws D0.h_2 if document creation fails.
     */
    public void export() throws D0.h_2, FileNotFoundException {
        File pdfFile = new File(filePath);
        // FileOutputStream replaces any existing file at filePath.
        writeDocument(new FileOutputStream(pdfFile));
    }

    public void openPdf(Context context, String file) {

        // The authority must match a FileProvider declared by the app, and the file must lie under
        // a path it exposes. Otherwise getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(context, "mellalix.it.quavovel.fileprovider", new File(file));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/pdf");
        // The viewer app needs read access to the content URI. NO_HISTORY keeps the viewer out of
        // the back stack.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        context.startActivity(intent);
    }
}
