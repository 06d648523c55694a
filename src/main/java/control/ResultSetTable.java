package control;

import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import lookup.BaseLookup;

/**
 * JTable filled from a JDBC result set. Each load swaps in a fresh table model, so rows from an
 * earlier load never carry over.
 */
public class ResultSetTable extends JTable {
    private DefaultTableModel dataModel;
    BaseLookup.LookupType lookupType;

    public ResultSetTable() {
        this.lookupType = null;
    }
    
    public ResultSetTable(BaseLookup.LookupType lookupType) {

        this.lookupType = lookupType;
    }
    
    /**
     * Returning null turns off tooltips for every cell.
     */
    @Override
    public String getToolTipText(MouseEvent me) {
        return null;
    }

    /**
     * Closes the result set once all rows have been read. A failed read is thrown on to the
     * caller as an unchecked exception.
     */
    public void loadResultSet(ResultSet rs) {
        loadResultSet(rs, true);
    }

    public void loadResultSet(ResultSet rs, boolean bClose) {
        loadResultSet(rs, bClose, false);
    }

    public void loadResultSet(ResultSet rs, boolean bClose, boolean editable) {
        // A new model on every call drops earlier columns and rows. An empty result set leaves
        // only the column headers.
        dataModel = new DefaultTableModel() {
        };
        // tell it to use our data model
        setModel(dataModel);

        // retrieve the metadata (column info) of the result set.
		//
        // If a column is aliased, the alias name should be used, not
        // the column's real name.
        try {
            ResultSetMetaData mdata = rs.getMetaData();
            // retrieve the number of columns.
            int colCount = mdata.getColumnCount();
            // Store the column names in an array.  First column has
            // index 1.
            String[] colNames = new String[colCount];
            int i;
            // JDBC columns are numbered from 1 and array slots from 0, so column 1 lands in
            // colNames[0].
            int addOneSoFirstColIsOne = 1;

            for (i = addOneSoFirstColIsOne; i <= colCount;
                    i++) {
                colNames[i - addOneSoFirstColIsOne]
                        = mdata.getColumnLabel(i);
            }

            dataModel.setColumnIdentifiers(colNames);

            // no extra column in the data rows
            addOneSoFirstColIsOne = 0;
            // now retrieve data rows
            while (rs.next()) {
                // retrieve data row
                Object[] rowData = new Object[colCount + addOneSoFirstColIsOne];

                // rowData has exactly colCount slots here, so column i goes to slot i-1.
                for (i = 1; i <= colCount; i++) {
                    // note col offset
                    rowData[i + addOneSoFirstColIsOne - 1]
                            = rs.getObject(i);
                }
                // insert the data row
                dataModel.addRow(rowData);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            // be sure to close the result set if we're told to, also after a failed read
            if (bClose) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Requires a row sorter. Copies only the rows the sorter currently shows, in view order, into
     * a new model; the table keeps its own model.
     */
    public TableModel getFilteredModel() {
        DefaultTableModel model = new DefaultTableModel(this.getRowSorter().getViewRowCount(), 0);

        for (int column = 0; column < dataModel.getColumnCount(); column++) {
            model.addColumn(dataModel.getColumnName(column));
            for (int row = 0; row < this.getRowSorter().getViewRowCount(); row++) {
                model.setValueAt(this.getValueAt(row, column), row, column);
            }
        }
        return model;
    }

    /**
     * Requires a row sorter. Appends an "Include" column, copies the visible rows into a new
     * model, ticks Include on every row, and makes that model the table's model.
     */
    public void getStatementResultModel() {
        dataModel.addColumn("Include");
        DefaultTableModel model = new DefaultTableModel(this.getRowSorter().getViewRowCount(), 0);
        for (int column = 0; column < dataModel.getColumnCount(); column++) {
            model.addColumn(dataModel.getColumnName(column));
            for (int row = 0; row < this.getRowSorter().getViewRowCount(); row++) {
                model.setValueAt(this.getValueAt(row, column), row, column);
            }
        }
        // Include is the last column, and every copied row starts ticked.
        for (int row = 0; row < this.getRowSorter().getViewRowCount(); row++) {
            model.setValueAt(true, row, model.getColumnCount() - 1);
        }
        this.setModel(model);

    }

}
