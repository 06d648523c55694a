/*
 * Maps the subaccount table: a generated key and a required description. Each setter fires a
 * property change through the inherited change support, so bound forms refresh. equals and
 * hashCode go by the key, leaving unsaved sub-accounts equal only to themselves, and toString
 * shows the description. The setting row refers to sub-accounts by their Integer keys, not through
 * a mapped relation.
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
 * Sub-account that groups accounts; the setting names the receivable, payable and advances ones.
 */
@Entity
@Table(name = "subaccount")
public class Subaccount extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "SubaccountID")
    private Integer subaccountID;
    /**
     * The column is not nullable, so getSaveError checks this value before a save.
     */
    @Basic(optional = false)
    @Column(name = "Description", nullable = false)
    private String description;

    public Integer getSubaccountID() {
        return subaccountID;
    }

    public void setSubaccountID(Integer subaccountID) {
        Integer oldSubaccountID = this.subaccountID;
        this.subaccountID = subaccountID;
        changeSupport.firePropertyChange("subaccountID", oldSubaccountID, subaccountID);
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
        return subaccountID != null ? subaccountID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Subaccount)) {
            return false;
        }
        Subaccount other = (Subaccount) object;
        return this == other || (this.subaccountID != null && this.subaccountID.equals(other.subaccountID));
    }

    @Override
    public String toString() {
        // Returns null while the description is unset, so a new row shows no text.
        return description;
    }

    @Override
    public Object getPrimarykey() {
        return subaccountID;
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
