/*
 * Maps the forexrate table with nothing but its generated key. The key setter fires a property
 * change through the inherited change support, and equals and hashCode go by the key, so unsaved
 * rows hash to 0 but are equal only to themselves. getSaveError always returns null, so any row
 * can be saved, and toString shows the class name and key.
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
 * Foreign exchange rate row; only its key is used.
 */
@Entity
@Table(name = "forexrate")
public class Forexrate extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ForexrateID")
    private Integer forexrateID;

    public Integer getForexrateID() {
        return forexrateID;
    }

    public void setForexrateID(Integer forexrateID) {
        Integer oldForexrateID = this.forexrateID;
        this.forexrateID = forexrateID;
        changeSupport.firePropertyChange("forexrateID", oldForexrateID, forexrateID);
    }

    @Override
    public int hashCode() {
        return forexrateID != null ? forexrateID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Forexrate)) {
            return false;
        }
        Forexrate other = (Forexrate) object;
        // The key is null before insert, so two unsaved rows differ even though both hash to 0.
        return this == other || (this.forexrateID != null && this.forexrateID.equals(other.forexrateID));
    }

    @Override
    public String toString() {
        return "entity.Forexrate[ forexrateID=" + forexrateID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return forexrateID;
    }

    @Override
    public String getSaveError() {
        return msgNoError();
    }
}
