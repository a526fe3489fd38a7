package com.ralvavan.dp.reader.model;

/**
 * Constants of the reader model.
 */
public class Constants {

    /**
     * The kinds of reader an issue may hold. A reader's raw type value, as in {@link Reader#getType()},
     * names one of them.
     */
    public enum ReaderType {
        ReaderTypeReflowNextgen("reflow_nextgen");

        private final String _value;

        ReaderType(String value) {
            _value = value;
        }

        public static boolean isReaderType(String readerTypeValue, ReaderType readerType) {
            return readerType != null && readerType._value.equalsIgnoreCase(readerTypeValue);
        }
    }
}
