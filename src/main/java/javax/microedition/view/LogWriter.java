/*
 * A Writer that splits what it receives into lines; each newline, flush or close empties the line
 * buffer, and the newline itself is never stored.
 */
package javax.microedition.view;

import java.io.Writer;

final class LogWriter extends Writer {
    private StringBuilder lineBuffer = new StringBuilder();

    private void flushLine() {
        if (lineBuffer.length() > 0) {
            StringBuilder stringBuilder = lineBuffer;
            lineBuffer.delete(0, lineBuffer.length());
        }
    }

    @Override
    public final void close() {
        flushLine();
    }

    @Override
    public final void flush() {
        flushLine();
    }

    @Override
    public final void write(char[] buf, int offset, int count) {
        for (int i = 0; i < count; i++) {
            char c = buf[offset + i];
            // 10 is '\n'; every other character, '\r' included, is kept.
            if (c == 10) {
                flushLine();
            } else {
                lineBuffer.append(c);
            }
        }
    }
}
