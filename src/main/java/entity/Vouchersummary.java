/*
 * Maps the header row of the vouchersummary table, which owns a list of Voucher lines, an optional
 * subsidiary and project, the approving and fulfilling users, and audit columns. Lines join the
 * list through Voucher.setTransactionNo, and line edits call fireTotalsChanged. The DR and CR
 * totals are computed by scanning the list each time and are never stored. A paid flag is derived
 * from the status character. Identity rests on the transaction number, which must be assigned
 * before saving because no generator is declared.
 */
package entity;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Voucher header; saving it saves its lines. The totals are derived from the lines, and the
 * paid flag stands for status '1'.
 */
@Entity
@Table(name = "vouchersummary")
public class Vouchersummary extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "TransactionNo")
    private String transactionNo;
    @Basic(optional = false)
    @Column(name = "TransactionDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date transactionDate;
    @JoinColumn(name = "SubsidiaryID", referencedColumnName = "SubsidiaryID")
    @ManyToOne
    private Subsidiary subsidiaryID;
    @JoinColumn(name = "ProjectID", referencedColumnName = "ProjectID")
    @ManyToOne
    private Project projectID;
    @Column(name = "DocumentNo")
    private String documentNo;
    @Column(name = "Particulars")
    private String particulars;
    /**
     * The constructor starts it at 'N'; isPaid looks only for the value '1'.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    /**
     * Stored as text; nothing in this class counts or parses it.
     */
    @Column(name = "ReviseCounter")
    private String reviseCounter;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserID")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @JoinColumn(name = "FulfillBy", referencedColumnName = "UserID")
    @ManyToOne
    private User fulfillBy;
    @Column(name = "FulfillDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fulfillDate;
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
     * CascadeType.ALL carries persist, merge and remove from the header to its lines. Because of
     * mappedBy, each line's transactionNo field owns the link, so a line added to this list
     * without setTransactionNo has no header value to write.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "transactionNo")
    private List<Voucher> voucherList;

    /**
     * A new header is dated today, with no time of day, has status 'N' and an empty line list.
     */
    public Vouchersummary() {
        // create() from the base class runs first, so the fields assigned after it here overwrite
        // anything it set on them.
        create();
        status = 'N';
        // Midnight today in the JVM's default zone, converted to a Date, so the time part is
        // always 00:00 local time.
        transactionDate = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
        // Starting with an empty list lets the totals and a line's setTransactionNo work before
        // any line exists; a header with no lines totals 0.
        voucherList = new ArrayList<>();
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        String oldTransactionNo = this.transactionNo;
        this.transactionNo = transactionNo;
        changeSupport.firePropertyChange("transactionNo", oldTransactionNo, transactionNo);
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        Date oldTransactionDate = this.transactionDate;
        this.transactionDate = transactionDate;
        changeSupport.firePropertyChange("transactionDate", oldTransactionDate, transactionDate);
    }

    public Subsidiary getSubsidiaryID() {
        return subsidiaryID;
    }

    public void setSubsidiaryID(Subsidiary subsidiaryID) {
        Subsidiary oldSubsidiaryID = this.subsidiaryID;
        this.subsidiaryID = subsidiaryID;
        changeSupport.firePropertyChange("subsidiaryID", oldSubsidiaryID, subsidiaryID);
    }

    public Project getProjectID() {
        return projectID;
    }

    public void setProjectID(Project projectID) {
        Project oldProjectID = this.projectID;
        this.projectID = projectID;
        changeSupport.firePropertyChange("projectID", oldProjectID, projectID);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
    }

    public String getParticulars() {
        return particulars;
    }

    public void setParticulars(String particulars) {
        String oldParticulars = this.particulars;
        this.particulars = particulars;
        changeSupport.firePropertyChange("particulars", oldParticulars, particulars);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    /**
     * Paid is status '1'.
     */
    public boolean isPaid() {
        return status == '1';
    }

    /**
     * Ticking sets status '1'; unticking a paid header sets 'A', which the expense report counts
     * as unpaid.
     */
    public void setPaid(boolean paid) {
        // Traced: with status 'N', setPaid(false) leaves 'N' and fires paid from false to false;
        // with status '1', setPaid(false) sets 'A'; with any status, setPaid(true) sets '1'. The
        // status event fires before the paid event.
        boolean oldPaid = isPaid();
        if (paid) {
            setStatus('1');
        } else if (oldPaid) {
            setStatus('A');
        }
        changeSupport.firePropertyChange("paid", oldPaid, paid);
    }

    public String getReviseCounter() {
        return reviseCounter;
    }

    public void setReviseCounter(String reviseCounter) {
        String oldReviseCounter = this.reviseCounter;
        this.reviseCounter = reviseCounter;
        changeSupport.firePropertyChange("reviseCounter", oldReviseCounter, reviseCounter);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public User getFulfillBy() {
        return fulfillBy;
    }

    public void setFulfillBy(User fulfillBy) {
        User oldFulfillBy = this.fulfillBy;
        this.fulfillBy = fulfillBy;
        changeSupport.firePropertyChange("fulfillBy", oldFulfillBy, fulfillBy);
    }

    public Date getFulfillDate() {
        return fulfillDate;
    }

    public void setFulfillDate(Date fulfillDate) {
        Date oldFulfillDate = this.fulfillDate;
        this.fulfillDate = fulfillDate;
        changeSupport.firePropertyChange("fulfillDate", oldFulfillDate, fulfillDate);
    }

    /**
     * These four methods override the base class's audit accessors, so the values live in this
     * table's CreatedID, UpdatedID, CreatedDate and UpdatedDate columns.
     */
    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * Unlike the other setters, the two audit date setters fire no change event.
     */
    @Override
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public List<Voucher> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<Voucher> voucherList) {
        // Replacing the list fires no event; bound totals change only when fireTotalsChanged next
        // runs.
        this.voucherList = voucherList;
    }

    public double getTotalDRAmount() {
        return sum("DR");
    }

    public double getTotalCRAmount() {
        return sum("CR");
    }

    /**
     * What the header received: its DR lines, as Project counts an OR's paid amount.
     */
    public double getTotalpaid() {
        // The same sum as getTotalDRAmount.
        return sum("DR");
    }

    /**
     * Tells the bound DR, CR and balance fields that a line was added, changed or removed.
     */
    public void fireTotalsChanged() {
        // The old totals are not kept, so null is passed as the old value; both totals are
        // recomputed from the list on every call.
        changeSupport.firePropertyChange("totalDRAmount", null, getTotalDRAmount());
        changeSupport.firePropertyChange("totalCRAmount", null, getTotalCRAmount());
    }

    private double sum(String nature) {
        double total = 0;
        // Uses an exact string match on the nature. Lines of DR 100, DR 50.5, CR 30 and a
        // null-nature 10 give DR 150.5 and CR 30, with the 10 counted in neither total. Amounts
        // are summed as doubles in list order.
        for (Voucher voucher : voucherList) {
            if (nature.equals(voucher.getNature())) {
                total += voucher.getAmount();
            }
        }
        return total;
    }

    @Override
    public int hashCode() {
        // A header hashes to 0 until it is numbered, then to its number's hash.
        return transactionNo != null ? transactionNo.hashCode() : 0;
    }

    /**
     * Headers not numbered yet are equal only to themselves.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Vouchersummary)) {
            return false;
        }
        Vouchersummary other = (Vouchersummary) object;
        // Two separately loaded headers with the same number are equal.
        return this.transactionNo != null && this.transactionNo.equals(other.transactionNo);
    }

    @Override
    public String toString() {
        // Returns null for a header not yet numbered.
        return transactionNo;
    }

    @Override
    public Object getPrimarykey() {
        return transactionNo;
    }

    @Override
    public String getSaveError() {
        // The constructor fills the date, so this check fails only after the date has been set to
        // null; the subsidiary, the lines and the balance are not checked here.
        if (transactionDate == null) {
            return msgValueRequired("Date");
        }
        return msgNoError();
    }
}
