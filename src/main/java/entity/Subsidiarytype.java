/*
 * Maps a row of the subsidiarytype table: a generated id and a required description, with setters
 * that announce each change through changeSupport. Equality and hashing follow the id, so unsaved
 * types match only themselves. The description serves as the display text and is the one field
 * checked before saving.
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
 * Kind of subsidiary (customer, supplier, ...).
 */
@Entity
@Table(name = "subsidiarytype")
public class Subsidiarytype extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database on insert, so it is null on any type that has not been persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "SubsidiarytypeID")
    private Integer subsidiarytypeID;
    @Basic(optional = false)
    @Column(name = "Description", nullable = false)
    private String description;

    public Integer getSubsidiarytypeID() {
        return subsidiarytypeID;
    }

    public void setSubsidiarytypeID(Integer subsidiarytypeID) {
        Integer oldSubsidiarytypeID = this.subsidiarytypeID;
        this.subsidiarytypeID = subsidiarytypeID;
        changeSupport.firePropertyChange("subsidiarytypeID", oldSubsidiarytypeID, subsidiarytypeID);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        String oldDescription = this.description;
        this.description = description;
        changeSupport.firePropertyChange("description", oldDescription, description);
    }

    @Override
    public int hashCode() {
        return subsidiarytypeID != null ? subsidiarytypeID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Subsidiarytype)) {
            return false;
        }
        Subsidiarytype other = (Subsidiarytype) object;
        // A saved type equals any other instance with the same id; with a null id, only the same
        // reference matches.
        return this == other || (this.subsidiarytypeID != null && this.subsidiarytypeID.equals(other.subsidiarytypeID));
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public Object getPrimarykey() {
        return subsidiarytypeID;
    }

    @Override
    public String getSaveError() {
        // A null or empty description stops the save; any other text, even blanks, passes.
        if (description == null || description.isEmpty()) {
            return msgValueRequired("Description");
        }
        return msgNoError();
    }
}
