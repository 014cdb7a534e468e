package com.melrolia.bboxsbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

/** Small real report files, as the black box writes them, and a wait for the app's threads. */
public final class TestData {

    /** Epoch seconds of the error-table entries: 2025-11-24 16:00:00 UTC and on. */
    public static final long T0 = 1764000000L;

    private TestData() {
    }

    /** One 902-byte errortable block: function id, then (8-byte LE seconds, code) entries. */
    public static byte[] errortableBlock(int function, long[][] entries) {
        // Byte 0 holds the function id and byte 1 stays zero; entry i puts its seconds at 2 + 9i
        // and its code at 10 + 9i, which leaves room for (902 - 2) / 9 = 100 entries.
        ByteBuffer b = ByteBuffer.allocate(902).order(ByteOrder.LITTLE_ENDIAN);
        b.put(0, (byte) function);
        for (int i = 0; i < entries.length; i++) {
            b.putLong(2 + i * 9, entries[i][0]);
            b.put(10 + i * 9, (byte) entries[i][1]);
        }
        return b.array();
    }

    /** An errtable: 4-byte LE version, then per module: id, count, (8-byte LE seconds, count)... */
    public static byte[] errtable(long[][][] modules) {
        ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        // The version is 2 in every table made here.
        b.putInt(2);
        for (int m = 0; m < modules.length; m++) {
            // Row 0 of a module holds only its id, so the count is length - 1: {{3}, {T0+300, 4},
            // {T0+400, 1}} gives id 3 and count 2.
            b.put((byte) modules[m][0][0]).put((byte) (modules[m].length - 1));
            for (int i = 1; i < modules[m].length; i++) {
                b.putLong(modules[m][i][0]).put((byte) modules[m][i][1]);
            }
        }
        // Only the written bytes are returned, not the 4096-byte buffer: the table in reports() is
        // 4 + (2 + 18) + (2 + 9) = 35 bytes.
        byte[] bytes = new byte[b.position()];
        b.rewind();
        b.get(bytes);
        return bytes;
    }

    /**
     * A report folder with every kind the default config shows: errortable (Modem twice, Camera
     * once), errtable (Audio twice, Power once), DROPBOX (a .txt and a .txt.gz entry), the
     * configured boot_history and an unknown file.
     */
    public static File reports(File folder) throws IOException {
        folder.mkdirs();
        byte[] modem = errortableBlock(1, new long[][] { { T0, 1 }, { T0 + 100, 2 } });
        byte[] camera = errortableBlock(2, new long[][] { { T0 + 200, 1 } });
        // The two 902-byte blocks lie back to back, 1804 bytes in all.
        byte[] both = new byte[modem.length * 2];
        System.arraycopy(modem, 0, both, 0, modem.length);
        System.arraycopy(camera, 0, both, modem.length, camera.length);
        write(new File(folder, "errortable"), both);
        write(new File(folder, "errtable"), errtable(new long[][][] {
                { { 3 }, { T0 + 300, 4 }, { T0 + 400, 1 } }, { { 4 }, { T0 + 500, 7 } } }));
        File dropbox = new File(folder, "DROPBOX");
        dropbox.mkdirs();
        // The name's millis equal T0 * 1000, the time of the first error-table entry.
        write(new File(dropbox, "system_app_crash@1764000000000.txt"),
                "Process: com.example.crash\nat Example.main\n".getBytes(StandardCharsets.UTF_8));
        OutputStream gz = new GZIPOutputStream(new FileOutputStream(new File(dropbox,
                "SYSTEM_BOOT@1764000900000.txt.gz")));
        gz.write("Boot reason: cold\n".getBytes(StandardCharsets.UTF_8));
        // close writes the gzip trailer; without it the entry would not decompress completely.
        gz.close();
        write(new File(folder, "boot_history"), ("Boots since flashing\n"
                + "20261201093000,reboot,3600\n20261202093000,crash,90\n").getBytes(StandardCharsets.UTF_8));
        write(new File(folder, "notes"), "first\nsecond\nthird\n".getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    /** Writes report_config.xml to external storage, where the app prefers it. */
    public static void externalConfig(String xml) throws IOException {
        write(new File(Environment.getExternalStorageDirectory(), "report_config.xml"),
                xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Puts the app's default config on external storage, which makes the FAB start and stop. */
    public static void defaultConfigOnExternalStorage() throws IOException {
        // The path is relative to the working directory, which is the project folder when run
        // through mvn.
        externalConfig(new String(java.nio.file.Files.readAllBytes(
                new File("src/main/assets/report_config.xml").toPath()), StandardCharsets.UTF_8));
    }

    public static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(bytes);
        }
    }

    /** Runs the main looper until the condition holds (the app works on threads of its own). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds of a 10 ms sleep, about ten seconds, and it returns without error
        // when the condition never holds, so callers check again.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs whatever the threads posted just as the condition came true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
