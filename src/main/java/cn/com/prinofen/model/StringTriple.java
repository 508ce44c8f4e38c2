package cn.com.prinofen.model;

import java.io.Serializable;

/**
 * StringTriple.
 */
public final class StringTriple implements Serializable {
	/**
	 * Fixed serial version so stored instances still deserialize after the class changes. All
	 * three fields are plain mutable strings; none is checked, and any may be null.
	 */
	private static final long serialVersionUID = 8514003399376102785L;
	/** name. */
    private String name;
    /** value. */
    private String value;
    /** extra. */
    private String extra;
    /**
     * getName.
     * @return name
     */
    public final String getName() {
        return name;
    }
    /**
     * setName.
     * @param p_name name
     */
    public final void setName(final String p_name) {
        this.name = p_name;
    }
    /**
     * getValue.
     * @return value
     */
    public final String getValue() {
        return value;
    }
    /**
     * setValue.
     * @param p_value value
     */
    public final void setValue(final String p_value) {
        this.value = p_value;
    }
    /**
     * getExtra.
     * @return extra
     */
    public final String getExtra() {
        return extra;
    }
    /**
     * setExtra.
     * @param p_extra extra
     */
    public final void setExtra(final String p_extra) {
        this.extra = p_extra;
    }        
}
