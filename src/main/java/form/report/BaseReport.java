package form.report;

import com.toedter.calendar.JDateChooser;

import form.BaseForm;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;

import javax.persistence.EntityManager;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import renderer.AmountRenderer;
import renderer.DateRenderer;

/**
 * Base of the report screens: runs a report's SQL on the form's connection, copies the result
 * table to the clipboard, and holds the date formats and renderers. A BaseForm, so lookups on a
 * report find its EntityManager.
 */
public class BaseReport extends BaseForm {

    /** Pattern of the date choosers. */
    protected String dateFormat = "MM/dd/yyyy";
    /** Dates written into report SQL. */
    protected SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected DateRenderer dateRenderer = new DateRenderer();
    protected AmountRenderer amountRenderer = new AmountRenderer();

    /**
     * Runs the query and returns all its rows, read into memory (the statement is closed), with
     * the column labels kept. It runs in a transaction of the form's EntityManager that is rolled
     * back afterwards; null (after a message) when the query fails.
     */
    protected ResultSet getResultSet(String sql) {
        EntityManager entityManager = getBaseEntityManager();
        entityManager.getTransaction().begin();
        try (Statement statement = entityManager.unwrap(Connection.class).createStatement();
                ResultSet resultSet = statement.executeQuery(sql)) {
            CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
            rows.populate(resultSet);
            return rows;
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
            return null;
        } finally {
            entityManager.getTransaction().rollback();
        }
    }

    /** Puts the table's headers and rows, as shown, tab separated on the system clipboard. */
    protected void copyToClipboard() {
        JTable table = getBaseTable();
        StringBuilder text = new StringBuilder();
        for (int column = 0; column < table.getColumnCount(); column++) {
            text.append(column > 0 ? "\t" : "").append(table.getColumnName(column));
        }
        text.append('\n');
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int column = 0; column < table.getColumnCount(); column++) {
                Object value = table.getValueAt(row, column);
                text.append(column > 0 ? "\t" : "").append(value == null ? "" : value);
            }
            text.append('\n');
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
    }

    protected void setFieldProperties(JDateChooser field) {
        field.setDateFormatString(dateFormat);
    }
}
