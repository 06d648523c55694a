/*
 * Maps a row of the usergroup table holding a required description and an optional rights text,
 * with setters that report each change through changeSupport. Identity follows the generated id,
 * the description is the display text, and only the description is checked before saving.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * User group holding its rights, one right a line.
 */
@Entity
@Table(name = "usergroup")
public class Usergroup extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated by the database, so it is null until the group is persisted; until then equals
     * falls back to reference identity.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "UsergroupID")
    private Integer usergroupID;
    @Basic(optional = false)
    @Column(name = "Description", nullable = false)
    private String description;
    /**
     * Kept as one unparsed string that may be null; this class neither splits nor checks the
     * rights.
     */
    @Column(name = "Rights")
    private String rights;

    public Integer getUsergroupID() {
        return usergroupID;
    }

    public void setUsergroupID(Integer usergroupID) {
        Integer oldUsergroupID = this.usergroupID;
        this.usergroupID = usergroupID;
        changeSupport.firePropertyChange("usergroupID", oldUsergroupID, usergroupID);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        String oldDescription = this.description;
        this.description = description;
        changeSupport.firePropertyChange("description", oldDescription, description);
    }

    public String getRights() {
        return rights;
    }

    public void setRights(String rights) {
        String oldRights = this.rights;
        this.rights = rights;
        changeSupport.firePropertyChange("rights", oldRights, rights);
    }

    @Override
    public int hashCode() {
        // Every unsaved group hashes to 0.
        return usergroupID != null ? usergroupID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Usergroup)) {
            return false;
        }
        Usergroup other = (Usergroup) object;
        return this == other || (this.usergroupID != null && this.usergroupID.equals(other.usergroupID));
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public Object getPrimarykey() {
        return usergroupID;
    }

    @Override
    public String getSaveError() {
        // Rights may be empty or null; only a missing description blocks saving.
        if (description == null || description.isEmpty()) {
            return msgValueRequired("Description");
        }
        return msgNoError();
    }
}
