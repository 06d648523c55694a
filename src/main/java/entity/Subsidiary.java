/*
 * Maps one row of the subsidiary table to a bean whose setters each report the old and new value
 * through the inherited changeSupport, so bound views can follow edits. Identity rests on the
 * generated SubsidiaryID: hashing and equality use it once it is set, and a subsidiary not yet
 * saved matches only itself. A subsidiary may point at a Subsidiarytype and starts with status
 * 'A'. Its name is its display text, and getSaveError allows a save only when a name is present.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Subsidiary (customer, supplier, employee) that voucher headers and lines name.
 */
@Entity
@Table(name = "subsidiary")
public class Subsidiary extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the database on insert (IDENTITY), so it stays null on a new object until the
     * insert has been flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "SubsidiaryID")
    private Integer subsidiaryID;
    @Column(name = "SubsidiaryCode")
    private String subsidiaryCode;
    @Basic(optional = false)
    @Column(name = "SubsidiaryName", nullable = false)
    private String subsidiaryName;
    @Column(name = "SubsidiaryPayee")
    private String subsidiaryPayee;
    /**
     * Many subsidiaries may share one type, and a subsidiary may have none, since the join column
     * is not marked non-null.
     */
    @JoinColumn(name = "SubsidiarytypeID", referencedColumnName = "SubsidiarytypeID")
    @ManyToOne
    private Subsidiarytype subsidiarytypeID;
    /**
     * A primitive char, so it can never be null; the constructor starts it at 'A'.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;

    public Subsidiary() {
        status = 'A';
    }

    public Integer getSubsidiaryID() {
        return subsidiaryID;
    }

    public void setSubsidiaryID(Integer subsidiaryID) {
        Integer oldSubsidiaryID = this.subsidiaryID;
        this.subsidiaryID = subsidiaryID;
        changeSupport.firePropertyChange("subsidiaryID", oldSubsidiaryID, subsidiaryID);
    }

    public String getSubsidiaryCode() {
        return subsidiaryCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        String oldSubsidiaryCode = this.subsidiaryCode;
        this.subsidiaryCode = subsidiaryCode;
        changeSupport.firePropertyChange("subsidiaryCode", oldSubsidiaryCode, subsidiaryCode);
    }

    public String getSubsidiaryName() {
        return subsidiaryName;
    }

    public void setSubsidiaryName(String subsidiaryName) {
        String oldSubsidiaryName = this.subsidiaryName;
        this.subsidiaryName = subsidiaryName;
        changeSupport.firePropertyChange("subsidiaryName", oldSubsidiaryName, subsidiaryName);
    }

    public String getSubsidiaryPayee() {
        return subsidiaryPayee;
    }

    public void setSubsidiaryPayee(String subsidiaryPayee) {
        String oldSubsidiaryPayee = this.subsidiaryPayee;
        this.subsidiaryPayee = subsidiaryPayee;
        changeSupport.firePropertyChange("subsidiaryPayee", oldSubsidiaryPayee, subsidiaryPayee);
    }

    public Subsidiarytype getSubsidiarytypeID() {
        return subsidiarytypeID;
    }

    public void setSubsidiarytypeID(Subsidiarytype subsidiarytypeID) {
        Subsidiarytype oldSubsidiarytypeID = this.subsidiarytypeID;
        this.subsidiarytypeID = subsidiarytypeID;
        changeSupport.firePropertyChange("subsidiarytypeID", oldSubsidiarytypeID, subsidiarytypeID);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    @Override
    public int hashCode() {
        // Every unsaved subsidiary hashes to 0; once the id is set, the hash is the id's hash, so
        // id 7 gives 7.
        return subsidiaryID != null ? subsidiaryID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(object instanceof Subsidiary)) {
            return false;
        }
        Subsidiary other = (Subsidiary) object;
        // Two separately loaded copies of row 7 are equal, while two new objects with null ids are
        // equal only if they are the same reference.
        return this == other || (this.subsidiaryID != null && this.subsidiaryID.equals(other.subsidiaryID));
    }

    @Override
    public String toString() {
        return subsidiaryName;
    }

    @Override
    public Object getPrimarykey() {
        return subsidiaryID;
    }

    @Override
    public String getSaveError() {
        // An empty string fails just as null does, but a name made only of spaces passes.
        if (subsidiaryName == null || subsidiaryName.isEmpty()) {
            return msgValueRequired("Subsidiary Name");
        }
        return msgNoError();
    }
}
