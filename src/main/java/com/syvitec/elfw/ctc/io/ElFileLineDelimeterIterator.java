package com.syvitec.elfw.ctc.io;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads a delimited text file one line at a time and turns each line into a CommVO through the
 * class's unMarshalDelimeter method; one line is read ahead so hasNext never touches the file.
 */
public class ElFileLineDelimeterIterator implements Iterator<CommVO> {
    private BufferedReader reader;
    
    private String nextLine;
    
    private Class  voCls;
    
    private String delimiter;
    
    private String encode;
    
    /**
     * Creates a new iterator for the specified file.
     * If the file cannot be opened or read, the iterator is empty.
     *
     * @param filePath
     *            the file to open for input
     * @param voCls
     *            the {@code CommVO} class each line is converted to
     * @param delimiter
     *            the field delimiter
     * @param encode
     *            the file encoding
     */
    public ElFileLineDelimeterIterator(String filePath, Class voCls, String delimiter,String encode) {
        try {
            // Any failure here is swallowed, so reader and nextLine stay null and the iterator is
            // simply empty; voCls, delimiter and encode are also left unset in that case.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), encode));
            nextLine = reader.readLine();
            this.voCls = voCls;
            this.delimiter = delimiter;
            this.encode = encode;
        } catch (Exception e) {

        }
    }

    /**
     * Returns {@code true} if there is another line in the file.
     *
     * @return {@code true} if there is another line in the file;
     *         {@code false} otherwise
     * @see Iterator#hasNext()
     */
    public boolean hasNext() {
        return nextLine != null;
    }

    /**
     * Returns the next line in the file converted to a {@code CommVO} object.
     *
     * @return {@inheritDoc}
     * @throws NoSuchElementException
     *             {@inheritDoc}
     * @see Iterator#next()
     */
    public CommVO next() {
        if (!hasNext())
            throw new NoSuchElementException();
        String currentLine = nextLine;
        try {
            // The following line is read before the current one is converted, so a read error ends
            // iteration after this element and closes the reader instead of throwing.
            nextLine = reader.readLine();
        } catch (Exception e) {
            nextLine = null;
            try {
                reader.close();
            } catch (Exception ex) {
                
            }
        }
        // May return null when conversion fails; callers must expect null elements even while
        // hasNext was true.
        return getVoFromDelimeter(currentLine);
    }

    public void close() throws IOException {
        if (reader != null) {
            reader.close();
        }
    }

    public CommVO getVoFromDelimeter(String line) {
        try {
            Object vo = voCls.newInstance();
            String methodName = "unMarshalDelimeter";
            if (vo instanceof CommVO) {
                // A non-empty encoding selects the three-argument unMarshalDelimeter(line,
                // delimiter, encode); otherwise the two-argument form is looked up, so the VO
                // class must declare whichever one applies.
                if (encode != null && !"".equals(encode)) {
                    // unMarshalDelimeter(line, delimeter, enc)
                    Method method = voCls.getMethod(methodName,new Class[] {String.class,String.class,String.class});
                    method.invoke(vo,new Object[]{line, delimiter,encode});
                }else {
                    // unMarshalDelimeter(line, delimeter)
                    Method method = voCls.getMethod(methodName,new Class[] {String.class,String.class});
                    method.invoke(vo,new Object[]{line, delimiter});
                }
                
            }else {
                AppLog.error(methodName + " Error:[" +line +"]");
                // Caught just below, so a class that is not a CommVO produces a logged error and a
                // null return, not an exception to the caller.
                throw new ElException("ERROR.SYS.016");
            }

            return (CommVO) vo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    
}
