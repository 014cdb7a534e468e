package com.melrolia.bboxsbox.io;

import com.melrolia.android.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ErrorTableReader extends AbstractErrorTableReader {
    
    private int mVersion = -1;
    private InputStream mIn;
    /**
     * -1 means no module block header has been read yet.
     */
    private int mModuleId = -1;
    private int mRecordNum = -1;
    
    public ErrorTableReader(File file) throws FileNotFoundException {
        this(new FileInputStream(file));
    }
    
    /**
     * The first 4 bytes hold the version, stored in the reverse of the order Utils.toInt reads. An
     * I/O error is only logged, and mVersion then stays -1.
     */
    public ErrorTableReader(InputStream in) {
        mIn = in;
        
        byte[] buf = new byte[4];
        
        try {
            mIn.read(buf);
            Utils.reverse(buf);
            mVersion = Utils.toInt(buf);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public ErrorTableReader(String filePath) throws FileNotFoundException {
        this(new File(filePath));
    }

    @Override
    public void close() throws IOException {
        mIn.close();
    }

    /**
     * Reads and returns the next record. If the end of the stream has been
     * reached, null will be returned.
     * 
     * @return An array containing one record in the following format.
     * 
     *         [module id, epoch time, error count]
     * 
     * @throws IOException
     */
    public long[] read() throws IOException {
        // Start of a new module block: read the module id and its record count
        // (a module without records is followed at once by the next block).
        while (mModuleId == -1 || mRecordNum <= 0) {
            mModuleId = mIn.read();
            if (mModuleId < 0) {
                return null;
            }
            // The count is one byte, so a block holds at most 255 records.
            mRecordNum = mIn.read();
            if (mRecordNum < 0) {
                return null;
            }
        }
        /*
         * Each record: timestamp, then a one-byte error count.
         */
        byte[] buf = new byte[Utils.TIMESTAMP_SIZE];
        // A short timestamp read is treated as end of data, not as an error.
        if (mIn.read(buf) != Utils.TIMESTAMP_SIZE) {
            return null;
        }
        
        Utils.reverse(buf);
        long epochTime = Utils.toLong(buf);
        
        long errorcount = mIn.read();
        if (errorcount < 0) {
            return null;
        }
        // When this reaches 0, the next call reads a new block header.
        --mRecordNum;
        return new long[] { mModuleId, epochTime, errorcount };
    }
}
