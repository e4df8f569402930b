package com.garlero.permissions;

import com.garlero.utils.logging.Logger;

/**
 * This class represents a permission known by the PermissionManager
 */
public final class Permission {

    private static final String tag = Permission.class.getSimpleName();

    static {
        Logger.tagLevels.put(tag, Logger.warnLevel);
    }

    /**
     * The name of the permission
     */
    private String name;

    /**
     * The rationale the developer supplied to explain why the dialog is/should be shown.
     */
    private String rationale;

    /**
     * The state of the permission, e.g.:
     * <ul>
     * <li>0 - not requested yet
     * <li>2 - granted
     * <li>3 - denied
     * <li>4 - do not ask again
     * </ul>
     */
    private int state;

    /**
     * Instances come only from the two-argument constructor.
     */
    private Permission() {
    }

    /**
     * Constructor that will leave member state to its default value of 0 (not requested yet)
     */
    public Permission(String name, String rationale) {
        this.name = name;
        this.rationale = rationale;

        this.state = 0;
    }

    public String getName() {
        return name;
    }

    public String getRationale() {
        return rationale;
    }

    public int getState() {
        return state;
    }

    /**
     * @param state the new state, see {@link #state}
     */
    public void setState(int state) {
        this.state = state;
    }

    public boolean isGranted() {
        boolean granted = 2 == this.state;

        Logger.debug(tag, "isGranted = " + granted);

        return granted;
    }

    public boolean isDenied() {
        // Both 3 and 4 count as denied. 0 (not requested) is neither granted nor denied.
        return this.state == 3
                || this.state == 4;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (!getName().equals(that.getName()))
            return false;
        // Two permissions with the same name must share one state
        if (getState() != that.getState())
            throw new PermissionException("Objects in invalid state!");
        return true;
    }

    @Override
    public int hashCode() {
        int result = getName().hashCode();
        // State is part of the hash, so every setState changes hashCode. A lookup in a hash-based
        // collection must use the same state the permission was stored under.
        result = 31 * result + getState();
        return result;
    }

    @Override
    public String toString() {
        return "Permission { "
                + "m_name = '" + name + ", m_state = "
                + state + " }";
    }
}
