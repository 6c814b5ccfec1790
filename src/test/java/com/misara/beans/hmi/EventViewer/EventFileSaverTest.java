/*
 * Drives EventFileSaver end to end. A helper runs the saver on a worker thread, waits for its
 * file-chooser dialog, approves the chosen file on the EDT, and rethrows anything the saver threw.
 * The test checks the tab-separated CSV content, and that null and non-list rows are skipped. It
 * also checks that an existing file gets the next numbered name instead of being overwritten, and
 * that a missing .csv extension is added.
 */
package com.misara.beans.hmi.EventViewer;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Test;

import biz.misara.testutil.Gui;

public class EventFileSaverTest
{
    /** Runs the saver on its own thread and answers its file chooser with the given file. */
    static void saveAs(List rows, File chosen) throws Exception
    {
        // The saver blocks inside its modal dialog, so it runs off the test thread, and anything
        // it throws is carried back through this reference.
        AtomicReference<Throwable> err = new AtomicReference<Throwable>();
        Thread t = new Thread(() -> {
            try { EventFileSaver.EventFileSaver(rows); } catch (Throwable e) { err.set(e); }
        });
        t.start();
        JFileChooser fc = Gui.waitFor(() -> {
            JDialog d = Gui.showing(JDialog.class, w -> Gui.find(w.getContentPane(), JFileChooser.class) != null);
            return d == null ? null : Gui.find(d.getContentPane(), JFileChooser.class);
        }, 10000);
        Gui.onEDT(() -> { fc.setSelectedFile(chosen); fc.approveSelection(); return null; });
        // The join is bounded, and the saver's error is only checked after it.
        t.join(10000);
        if (err.get() != null) throw new AssertionError(err.get());
    }

    @Test
    public void writesRowsAndNeverClobbers() throws Exception
    {
        File dir = Files.createTempDirectory("events").toFile();
        File existing = new File(dir, "log.csv");
        Files.writeString(existing.toPath(), "keep");
        List rows = Arrays.asList(Arrays.asList("2026-12-14 10:00", "Alarm", "Pump 1 tripped"), null, "not a row");
        saveAs(rows, existing);
        assertEquals("keep", Files.readString(existing.toPath()));
        assertEquals("TimeStamp,\tCategory,\tEvent Description\n2026-12-14 10:00,\tAlarm,\tPump 1 tripped\n",
            Files.readString(new File(dir, "log_1.csv").toPath()));
        // The name has no extension, yet the file becomes log_2.csv because log.csv and log_1.csv
        // already exist.
        saveAs(rows, new File(dir, "log"));
        assertTrue(new File(dir, "log_2.csv").exists());
        // only the name's own extension is taken off
        File inCsvDir = new File(dir, "day.csv.d");
        inCsvDir.mkdir();
        Files.writeString(new File(inCsvDir, "log.csv").toPath(), "keep");
        saveAs(rows, new File(inCsvDir, "log.csv"));
        assertTrue(new File(inCsvDir, "log_1.csv").exists());
    }
}
