/*
 * Maps the headaccount table: a generated key and a required description. Each setter fires a
 * property change through the inherited change support, so bound forms refresh. equals and
 * hashCode go by the key, leaving unsaved head accounts equal only to themselves, and toString
 * gives the description, which combo boxes and lists show.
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
 * Head account that groups accounts in the chart of accounts.
 */
@Entity
@Table(name = "headaccount")
public class Headaccount extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "HeadAccountID")
    private Integer headAccountID;
    /**
     * The column is not nullable, so getSaveError checks this value before a save.
     */
    @Basic(optional = false)
    @Column(name = "Description", nullable = false)
    private String description;

    public Integer getHeadAccountID() {
        return headAccountID;
    }

    public void setHeadAccountID(Integer headAccountID) {
        Integer oldHeadAccountID = this.headAccountID;
        this.headAccountID = headAccountID;
        changeSupport.firePropertyChange("headAccountID", oldHeadAccountID, headAccountID);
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
        return headAccountID != null ? headAccountID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Headaccount)) {
            return false;
        }
        Headaccount other = (Headaccount) object;
        return this == other || (this.headAccountID != null && this.headAccountID.equals(other.headAccountID));
    }

    @Override
    public String toString() {
        // Returns null while the description is unset, so a new row shows no text.
        return description;
    }

    @Override
    public Object getPrimarykey() {
        return headAccountID;
    }

    @Override
    public String getSaveError() {
        // Only null and empty count as missing; a description of spaces passes.
        if (description == null || description.isEmpty()) {
            return msgValueRequired("Description");
        }
        return msgNoError();
    }
}
