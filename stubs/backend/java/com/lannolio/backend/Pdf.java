package com.lannolio.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF documents the app's REST backend generates (purchase orders, reports, QR
 * codes): a tiny PDF writer with text lines and square grids. A4 portrait, Helvetica 10 pt (titles
 * 14 pt bold), long lines wrap, pages break by themselves. Latin-1 text only; other characters become '?'.
 */
final class Pdf {

    private static final int TOP = 800;
    private static final int BOTTOM = 50;
    private static final int WRAP = 90;

    private final List<StringBuilder> pages = new ArrayList<>();
    private int y;

    Pdf() {
        newPage();
    }

    /** A bold 14 pt line. */
    Pdf title(String text) {
        put("F2", 14, 20, text);
        return this;
    }

    /** A 10 pt line, wrapped at about 90 characters ("" = an empty line). */
    Pdf line(String text) {
        String rest = text == null ? "" : text;
        do {
            int cut = rest.length() <= WRAP ? rest.length() : rest.lastIndexOf(' ', WRAP);
            cut = cut <= 0 ? Math.min(WRAP, rest.length()) : cut;
            put("F1", 10, 14, rest.substring(0, cut));
            rest = rest.substring(cut).trim();
        } while (!rest.isEmpty());
        return this;
    }

    /**
     * A square matrix of modules (true = dark, [row][column]) at the left margin, each dark module a
     * filled black square of side points (a row's adjacent dark modules make one rectangle). Moves to
     * a new page when it does not fit below the last line.
     */
    Pdf squares(boolean[][] dark, int side) {
        int size = dark.length * side;
        if (y - size < BOTTOM) {
            newPage();
        }
        y -= size;
        StringBuilder page = pages.get(pages.size() - 1);
        boolean any = false;
        for (int row = 0; row < dark.length; row++) {
            int bottom = y + size - (row + 1) * side;
            for (int col = 0; col < dark[row].length; col++) {
                if (dark[row][col]) {
                    int start = col;
                    while (col + 1 < dark[row].length && dark[row][col + 1]) {
                        col++;
                    }
                    page.append(50 + start * side).append(' ').append(bottom).append(' ')
                            .append((col - start + 1) * side).append(' ').append(side).append(" re\n");
                    any = true;
                }
            }
        }
        if (any) {
            page.append("f\n"); // the default fill colour is black
        }
        return this;
    }

    private void newPage() {
        pages.add(new StringBuilder());
        y = TOP;
    }

    private void put(String font, int size, int height, String text) {
        if (y - height < BOTTOM) {
            newPage();
        }
        y -= height;
        StringBuilder esc = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                esc.append('\\');
            }
            esc.append(c < 32 || c > 255 ? '?' : c);
        }
        pages.get(pages.size() - 1).append("BT /").append(font).append(' ').append(size).append(" Tf 50 ")
                .append(y).append(" Td (").append(esc).append(") Tj ET\n");
    }

    /** The finished document. */
    byte[] bytes() {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(5 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages.size(); i++) {
            String content = pages.get(i).toString();
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents "
                    + (6 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "endstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    /** Keeps the document like an uploaded file and returns its absolute URL (files/n/name). */
    static String serve(Db db, Router.Req q, byte[] pdf, String name) {
        return q.url(db.saveFile(new Router.Part("file", name, "application/pdf", pdf)));
    }
}
