/*
 * Wraps Swing and AWT file pickers and two file-writing helpers. The two Swing pickers share one
 * builder that attaches an extension filter, while the AWT picker filters by name suffix instead.
 * All three pickers return null on cancel, so callers must check the File before using it. Both
 * writers replace the content of an existing file.
 */
package biz.misara.io.file;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File choosers and file writing for the beans.
 */
public class GeneralFileIO
{
    /**
     * Builds a chooser whose filter, when extensions are given, accepts files ending in any of
     * them; extensions come without a dot, e.g. ["csv", "txt"], and each element is turned to text
     * with toString. With a null or empty list no filter is set and every file shows.
     */
    private static JFileChooser chooser(List exts, String description, String title)
    {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(title);
        if (exts != null && !exts.isEmpty())
        {
            String[] e = new String[exts.size()];
            for (int i = 0; i < e.length; i++)
            {
                e[i] = exts.get(i).toString();
            }
            fc.setFileFilter(new FileNameExtensionFilter(description, e));
        }
        return fc;
    }

    /** Lets the user pick a file of the given extensions; null when cancelled. */
    public static File chooseFile(Component parent, List exts, String description, String title)
    {
        JFileChooser fc = chooser(exts, description, title);
        // "Select" becomes the approve button's label; cancel or a dialog error both yield null.
        return fc.showDialog(parent, "Select") == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
    }

    /** A save dialog proposing fileName; null when cancelled. */
    public static File chooseSaveFile(Component parent, List exts, String fileName, String title)
    {
        // The proposed file name also serves as the filter's description.
        JFileChooser fc = chooser(exts, fileName, title);
        // Pre-fills the name field, so the user can accept the proposal as it stands.
        fc.setSelectedFile(new File(fileName));
        return fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
    }

    /**
     * The native AWT file dialog; mode is FileDialog.LOAD (0) or FileDialog.SAVE (1). Null when
     * cancelled.
     */
    public static File awt_ChooseFile(Frame parent, List exts, String fileName, String title, int mode)
    {
        // mode goes straight to FileDialog; fileName pre-fills the name field, as in the save
        // chooser.
        FileDialog fd = new FileDialog(parent, title, mode);
        fd.setFile(fileName);
        if (exts != null && !exts.isEmpty())
        {
            final List extensions = exts;
            fd.setFilenameFilter(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    // Keeps names that end in a dot plus one of the extensions, case-sensitively:
                    // "log" accepts "run.log" but neither "runlog" nor "run.LOG".
                    for (Object e : extensions)
                    {
                        if (name.endsWith("." + e))
                        {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        // The dialog is modal, so this call blocks until the user closes it.
        fd.setVisible(true);
        // getFile is null after cancel; otherwise the chosen directory and name are joined.
        return fd.getFile() == null ? null : new File(fd.getDirectory(), fd.getFile());
    }

    public static void writeStreamToFile(File file, InputStream in) throws IOException
    {
        // Opening truncates an existing file; try-with-resources closes only the output, so the
        // caller still owns and closes the input.
        try (OutputStream out = new FileOutputStream(file))
        {
            // Copies until the input ends, so an input that never ends keeps this call blocked.
            in.transferTo(out);
        }
    }

    public static void writeStringToFile(String path, String text) throws IOException
    {
        // Encodes the text as UTF-8, creating the file or replacing its content; a missing parent
        // directory makes it throw.
        Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
    }
}
