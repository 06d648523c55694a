/*
 * Maps the setting table, holding the company name, address and telephone plus the keys of the
 * receivable, payable and advances sub-accounts. Variables.getSetting reads the row with the
 * lowest settingID, or null when the table is empty. Each setter fires a property change through
 * the inherited change support for bound forms. Unlike the other entities here, the key is not
 * generated, and getSaveError accepts any row, so every column but the key may stay null.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The company's settings (one row): the report header and the sub-accounts that hold the
 * receivables, payables and advances.
 */
@Entity
@Table(name = "setting")
public class Setting extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "SettingID")
    private Integer settingID;
    @Column(name = "CompanyName")
    private String companyName;
    @Column(name = "Address")
    private String address;
    @Column(name = "TelephoneNo")
    private String telephoneNo;
    /**
     * These sub-account keys are plain Integers, not relations, so loading the setting loads no
     * sub-account row and a key is not checked against the subaccount table here; each may be
     * null.
     */
    @Column(name = "AccountsReceivableID")
    private Integer accountsReceivableID;
    @Column(name = "AccountsPayableID")
    private Integer accountsPayableID;
    @Column(name = "AdvancesID")
    private Integer advancesID;

    public Integer getSettingID() {
        return settingID;
    }

    public void setSettingID(Integer settingID) {
        Integer oldSettingID = this.settingID;
        this.settingID = settingID;
        changeSupport.firePropertyChange("settingID", oldSettingID, settingID);
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        String oldCompanyName = this.companyName;
        this.companyName = companyName;
        changeSupport.firePropertyChange("companyName", oldCompanyName, companyName);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        String oldAddress = this.address;
        this.address = address;
        changeSupport.firePropertyChange("address", oldAddress, address);
    }

    public String getTelephoneNo() {
        return telephoneNo;
    }

    public void setTelephoneNo(String telephoneNo) {
        String oldTelephoneNo = this.telephoneNo;
        this.telephoneNo = telephoneNo;
        changeSupport.firePropertyChange("telephoneNo", oldTelephoneNo, telephoneNo);
    }

    public Integer getAccountsReceivableID() {
        return accountsReceivableID;
    }

    public void setAccountsReceivableID(Integer accountsReceivableID) {
        Integer oldAccountsReceivableID = this.accountsReceivableID;
        this.accountsReceivableID = accountsReceivableID;
        changeSupport.firePropertyChange("accountsReceivableID", oldAccountsReceivableID, accountsReceivableID);
    }

    public Integer getAccountsPayableID() {
        return accountsPayableID;
    }

    public void setAccountsPayableID(Integer accountsPayableID) {
        Integer oldAccountsPayableID = this.accountsPayableID;
        this.accountsPayableID = accountsPayableID;
        changeSupport.firePropertyChange("accountsPayableID", oldAccountsPayableID, accountsPayableID);
    }

    public Integer getAdvancesID() {
        return advancesID;
    }

    public void setAdvancesID(Integer advancesID) {
        Integer oldAdvancesID = this.advancesID;
        this.advancesID = advancesID;
        changeSupport.firePropertyChange("advancesID", oldAdvancesID, advancesID);
    }

    @Override
    public int hashCode() {
        return settingID != null ? settingID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Setting)) {
            return false;
        }
        Setting other = (Setting) object;
        // Two copies of the setting row loaded with the same key are equal; a setting with a null
        // key is equal only to itself.
        return this == other || (this.settingID != null && this.settingID.equals(other.settingID));
    }

    @Override
    public String toString() {
        // Returns the company name, null while unset.
        return companyName;
    }

    @Override
    public Object getPrimarykey() {
        return settingID;
    }

    @Override
    public String getSaveError() {
        // Always returns null, so a setting row never blocks a save.
        return msgNoError();
    }
}
