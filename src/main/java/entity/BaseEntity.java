package entity;

import common.LoginInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

/**
 * Common base of the entities: property change support for the bindings, the stamp a new row
 * gets, and the save check. Not mapped; entities that have the created/updated columns override
 * their accessors.
 */
public abstract class BaseEntity {

    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Stamps a new row with the current date and, when someone is logged in, that user's name.
     */
    public void create() {
        setCreatedDate(new Date());
        if (LoginInfo.getUser() != null) {
            setCreatedID(LoginInfo.getUser().getUserName());
        }
    }

    public abstract Object getPrimarykey();

    /**
     * Returns the message for the first value missing, or null when the row can be saved.
     */
    public abstract String getSaveError();

    protected String msgValueRequired(String field) {
        return "Value required for " + field;
    }

    protected String msgNoError() {
        return null;
    }

    public String getCreatedID() {
        return null;
    }

    public void setCreatedID(String createdID) {
    }

    public String getUpdatedID() {
        return null;
    }

    public void setUpdatedID(String updatedID) {
    }

    public Date getCreatedDate() {
        return null;
    }

    public void setCreatedDate(Date createdDate) {
    }

    public Date getUpdatedDate() {
        return null;
    }

    public void setUpdatedDate(Date updatedDate) {
    }
}
