package com.hp.lft.testexporttool;

/**
 * Checked exception raised for ambiguous test-class constructors and for failures while saving the
 * XML.
 */
@SuppressWarnings("WeakerAccess")
class TestExportToolException extends Exception {
    /**
     * Kept fixed because Exception is Serializable.
     */
    private static final long serialVersionUID = -2825960143371798043L;

    /**
     * Constructor (default)
     */
    public TestExportToolException() {
        super("DataSource exception occurred");
    }

    /**
     * Constructor.
     *
     * @param message     Exception message.
     * @param exception   Exception.
     */
    public TestExportToolException(String message, Throwable exception) {
        super(message, exception);
    }

    /**
     * Constructor
     *
     * @param message     Exception message.
     */
    public TestExportToolException(String message) {
        super(message);
    }
}
