/*
 * Maps a row of the account table to an object that bound views can observe: each setter except
 * those for the two dates and the voucher list fires a property change through changeSupport from
 * the base class. A new instance runs create() and then defaults its status to 'A'. Identity rests
 * on the database-generated accountID, which equals compares and getPrimarykey returns, and
 * getSaveError names the first required value that is missing.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "account")

public class Account extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the database's identity column on insert, so it stays null on a new, unsaved
     * account.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "AccountID")
    private Integer accountID;
    @Column(name = "Seq")
    private Integer seq;
    @Basic(optional = false)
    @Column(name = "AccountNo")
    private String accountNo;
    @Basic(optional = false)
    @Column(name = "AccountName")
    private String accountName;
    @Basic(optional = false)
    @Column(name = "AccountType")
    private String accountType;
    /**
     * Many-to-one link joined on SubaccountID; getSaveError refuses to save while it is null, and
     * the same holds for the head account below.
     */
    @JoinColumn(name = "SubaccountID", referencedColumnName = "SubaccountID")
    @ManyToOne
    private Subaccount subaccountID;
    @JoinColumn(name = "HeadAccountID", referencedColumnName = "HeadAccountID")
    @ManyToOne
    private Headaccount headaccountID;
    @Basic(optional = false)
    @Column(name = "Nature", nullable = false)
    private String nature;
    /**
     * A primitive, so an unset balance reads as 0.0 rather than null.
     */
    @Column(name = "BeginningBalance")
    private double beginningBalance;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Column(name = "CreatedID")
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID")
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    /**
     * Owned by the accountID field of Voucher; only refresh cascades, so saving or removing an
     * account leaves its vouchers as they are.
     */
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "accountID")
    private List<Voucher> voucherList;

    /**
     * create() from the base class runs before the status default, so any status it sets is
     * replaced by 'A'.
     */
    public Account() {
        create();
        status = 'A';
    }

    public Integer getAccountID() {
        return accountID;
    }

    public void setAccountID(Integer accountID) {
        Integer oldAccountID = this.accountID;
        this.accountID = accountID;
        // PropertyChangeSupport skips the event when old and new values are equal and non-null, so
        // setting the same ID twice notifies listeners once.
        changeSupport.firePropertyChange("accountID", oldAccountID, accountID);
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        Integer oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        String oldAccountNo = this.accountNo;
        this.accountNo = accountNo;
        changeSupport.firePropertyChange("accountNo", oldAccountNo, accountNo);
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        String oldAccountName = this.accountName;
        this.accountName = accountName;
        changeSupport.firePropertyChange("accountName", oldAccountName, accountName);
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        String oldAccountType = this.accountType;
        this.accountType = accountType;
        changeSupport.firePropertyChange("accountType", oldAccountType, accountType);
    }

    public Subaccount getSubaccountID() {
        return subaccountID;
    }

    public void setSubaccountID(Subaccount subaccountID) {
        Subaccount oldSubaccountID = this.subaccountID;
        this.subaccountID = subaccountID;
        changeSupport.firePropertyChange("subaccountID", oldSubaccountID, subaccountID);
    }

    public Headaccount getHeadAccountID() {
        return headaccountID;
    }

    public void setHeadAccountID(Headaccount headaccountID) {
        Headaccount oldHeadAccountID = this.headaccountID;
        this.headaccountID = headaccountID;
        // The event is named headAccountID with a capital A, matching the accessor rather than the
        // field headaccountID.
        changeSupport.firePropertyChange("headAccountID", oldHeadAccountID, headaccountID);
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        String oldNature = this.nature;
        this.nature = nature;
        changeSupport.firePropertyChange("nature", oldNature, nature);
    }

    public double getBeginningBalance() {
        return beginningBalance;
    }

    public void setBeginningBalance(double beginningBalance) {
        double oldBeginningBalance = this.beginningBalance;
        this.beginningBalance = beginningBalance;
        // Both doubles are boxed for the event; setting 0.0 on a fresh account fires nothing since
        // old and new are equal.
        changeSupport.firePropertyChange("beginningBalance", oldBeginningBalance, beginningBalance);
    }

    public List<Voucher> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<Voucher> voucherList) {
        // Replaces the list without firing a change event, unlike the scalar setters.
        this.voucherList = voucherList;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);

    }

    public String getCreatedID() {
        return createdID;
    }

    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    public String getUpdatedID() {
        return updatedID;
    }

    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public int hashCode() {
        // Every account hashes to 0, which stays consistent with equals whether or not the ID is
        // set.
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Account)) {
            return false;
        }
        Account other = (Account) object;
        // Two accounts with null IDs count as equal, so two unsaved accounts compare equal; with
        // IDs, 5 equals 5 and differs from 6.
        if ((this.accountID == null && other.accountID != null) || (this.accountID != null && !this.accountID.equals(other.accountID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the account name, which is null until it is set.
        return accountName;
    }

    @Override
    public Object getPrimarykey() {
        return accountID;
    }

    @Override
    public String getSaveError() {
        //name,type
        if (accountName == null || accountName.isEmpty()) {
            // Checks run in the order name, type, subaccount, head account, nature, and only the
            // first failure is reported; a name of spaces passes because isEmpty does not trim.
            return msgValueRequired("Account Name");
        }
        if (accountType == null || accountType.isEmpty()) {
            return msgValueRequired("Account Type");
        }
        if (subaccountID == null) {
            return msgValueRequired("SubAccount ID");
        }
        if (headaccountID == null) {
            return msgValueRequired("HeadAccount ID");
        }
        if (nature == null || nature.isEmpty()) {
            return msgValueRequired("Nature");
        }
        return msgNoError();
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        // Date setters assign directly and fire no change event.
        this.createdDate = createdDate;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }
}
