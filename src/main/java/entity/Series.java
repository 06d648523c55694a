/*
 * Maps the series table: a generated key, a prefix and a counter. Each setter fires a property
 * change through the inherited change support, so bound forms follow edits. equals and hashCode go
 * by the key, so unsaved series are equal only to themselves, and toString shows the prefix.
 * getSaveError refuses a missing prefix; the counter is never checked.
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
 * Numbering series: the last number given out under a prefix.
 */
@Entity
@Table(name = "series")
public class Series extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "SeriesID")
    private Integer seriesID;
    @Basic(optional = false)
    @Column(name = "Prefix", nullable = false)
    private String prefix;
    /**
     * Primitive int, so a new series starts with counter 0.
     */
    @Basic(optional = false)
    @Column(name = "Counter", nullable = false)
    private int counter;

    public Integer getSeriesID() {
        return seriesID;
    }

    public void setSeriesID(Integer seriesID) {
        Integer oldSeriesID = this.seriesID;
        this.seriesID = seriesID;
        changeSupport.firePropertyChange("seriesID", oldSeriesID, seriesID);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        String oldPrefix = this.prefix;
        this.prefix = prefix;
        changeSupport.firePropertyChange("prefix", oldPrefix, prefix);
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        int oldCounter = this.counter;
        this.counter = counter;
        // Moving the counter from 41 to 42 fires "counter" with old 41 and new 42; setting the
        // same value fires nothing, since PropertyChangeSupport skips equal old and new values.
        changeSupport.firePropertyChange("counter", oldCounter, counter);
    }

    @Override
    public int hashCode() {
        return seriesID != null ? seriesID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Series)) {
            return false;
        }
        Series other = (Series) object;
        // Null keys never match, so two unsaved series differ even when their prefixes are equal.
        return this == other || (this.seriesID != null && this.seriesID.equals(other.seriesID));
    }

    @Override
    public String toString() {
        return prefix;
    }

    @Override
    public Object getPrimarykey() {
        return seriesID;
    }

    @Override
    public String getSaveError() {
        // Only null and empty prefixes are refused; prefixes are not checked for duplicates here.
        if (prefix == null || prefix.isEmpty()) {
            return msgValueRequired("Prefix");
        }
        return msgNoError();
    }
}
