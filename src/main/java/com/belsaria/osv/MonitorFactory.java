package com.belsaria.osv;

import com.schneiderautomation.dt.DT;
import com.schneiderautomation.dt.FT;
import com.schneiderautomation.factorycast.CommBean;
import com.schneiderautomation.factorycast.MonitorNumber;
import com.schneiderautomation.factorycast.MonitorRef;
import com.schneiderautomation.factorycast.MonitorString;
import com.schneiderautomation.factorycast.comm.ValueAdaptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Creates and enables access to the monitor for a single data item.
 */
public class MonitorFactory implements PropertyChangeListener {
    /**
     * Used by a subclass
     */
    MonitorFactory() {
        // All fields stay null or zero. A subclass must set m_ref and m_listener before
        // updateListeners or getDatatype is used.
        super();
    }
    
    /**
     * Constructor
     */
    public MonitorFactory(String dataType, String address, MonitorListener listener) {
        super();
        m_address = address;
        m_listener = listener;
        
        // Must come before getAdaptor below, which reads m_commBean.
        m_commBean = Comm.getCommBean();
        m_internalDataType = Comm.toInternalType(dataType);
        m_dataType = DT.getNumericDataType((DT.toDT(dataType)));
        
        m_stringValue = "";
        ValueAdaptor va = m_commBean.getAdaptor();
        switch (m_internalDataType) {
            // Any failure while looking up the variable, such as an unknown address, leaves the
            // string length at 1.
            case Constants.STRING:
                m_dataFormat = 6;
                short maxStrLen = 1;
                try {
                    maxStrLen = m_commBean.getVarLookup().get(address).getMaxStrLen();
                } catch (Exception e) {
                    // By default, the size of the string will be 1
            	}
                m_ref = new MonitorString(va);
                m_ref.setQuantity(maxStrLen);
                break;
            // Every non-string type gets a numeric monitor, with its format derived from the
            // declared data type.
            default:
                m_dataFormat = OSVHelper.getFormatsFromDataType(DT.toDT(dataType));
                m_ref = new MonitorNumber(va);
                ((MonitorNumber) m_ref).setDatatype(m_dataType);
                break;
        }
        
        // The listener is attached before the address is set and the ref is registered, so any
        // value event fired from then on reaches propertyChange.
        m_ref.addPropertyChangeListener(this);
        m_ref.setAddress(address);
        
        RefRegistrator.getSingleton().add(m_ref);
    }
    
    /**
     * Set the current value of the monitored variable.
     * @param value string containing a newly monitored data value.
     */
    public void setValue(String value) {
        m_stringValue = value;
    }
    
    /**
     * PropertyChangeEvent implementation
     * @param e is the event to be handled
     */
    public void propertyChange(PropertyChangeEvent e) {
        // Events for other properties are ignored.
        if (e.getPropertyName().equals("value")) { // $NON-NLS-1$
            String valueObject = getValueObject(e.getNewValue());
            // A null result, from a string ref that has not yet received a value, leaves the value
            // unchanged and notifies no one.
            if (valueObject != null) {
                setValue(valueObject);
                updateListeners();
            }
        }
    }
    
    /**
     * Update all listeners of this new value
     */
    public void updateListeners() {
        // Only one listener, called on whichever thread delivered the property change.
        m_listener.monitoredVariableChanged(m_address, m_stringValue);
    }
    
    /**
     * Get the data format of the variable.
     */
    synchronized int getFormat() {
        return m_dataFormat;
    }
    
    /**
     * Get the data type of the variable.
     */
    short getDatatype() {
        return m_ref.getDatatype();
    }
    
    /**
     * Get the value as a formatted string; a null value reuses the last one received.
     * @return value formated
     */
    private String getValueObject(Object value) {
        String val = null;
        // A null new value reuses the last non-null one. A non-numeric ref must carry a String,
        // otherwise the cast throws ClassCastException.
        if (value != null) {
            m_value = value;
        }
        if (m_ref instanceof MonitorNumber)
            val = FT.formatValue((Number) m_value, getFormat(), getDatatype());
        else
            val = (String) m_value;
        return val;
    }
    
    private String m_address;
    private Object m_value;
    private short m_dataType; // IEC datatype
    private int m_dataFormat;  // Chosen data format
    private String m_stringValue; // Value to be displayed
    private int m_internalDataType; // Internal data type
    private CommBean m_commBean;
    public MonitorRef m_ref;
    private MonitorListener m_listener;
    
    public static final int INT_MONITOR = 4;
    public static final int BOOLEAN_MONITOR = 1;
    public static final int BIT_MONITOR = 2;
    public static final int EBOOLEAN_MONITOR = 25;
    public static final int REAL_MONITOR = 8;
}
