/*
 * Writes a single value to a controller address through the bean obtained from Comm. String types
 * produce a SetString request and all other types a SetNumber request, which is then sent.
 * Failures are reported through Osv.sMessage and are not rethrown. A static Vector remembers which
 * addresses already have a MonitorFactory registered in MonitorCollection, so createFactorys skips
 * repeats. reset drops the static request, bean and Vector.
 */
package com.belsaria.osv;

import com.schneiderautomation.dt.DT;
import com.schneiderautomation.dt.FT;
import com.schneiderautomation.factorycast.CommBean;
import com.schneiderautomation.factorycast.SetNumber;
import com.schneiderautomation.factorycast.SetRef;
import com.schneiderautomation.factorycast.SetString;

import java.util.Vector;

public class OSVHelper  {

        // VARIABLES
        String[] stringValues;
        /**
         * Holds the request built by the latest writeValue; since it is static, the synchronized
         * method keeps building and sending from interleaving across threads.
         */
        private static SetRef setref;
        private static CommBean commBean;
        private static Vector factories = null;

        // CONSTRUCTOR
        OSVHelper(){
        }
        public static synchronized Vector getFactories(){
        	if (factories == null)
        		factories = new Vector();
        	return factories;
        }
        /**
         * Returns the same lazily created Vector as getFactories.
         */
        public static synchronized Vector setMess(){
        	if (factories == null)
        		factories = new Vector();
        	return factories;
        }
        public static synchronized void writeValue(String address, String dataType, String value){

			commBean = Comm.getCommBean();
            // Only Constants.STRING takes the string path; every other internal type is treated as
            // numeric.
            int var = Comm.toInternalType(dataType);
            try {
            switch (var) {
            case Constants.STRING:
                SetString setString = new SetString(commBean.getServer());
                short strLen;
                try {
                	// The maximum length comes from the variable lookup; any failure, such as an
                	// unknown address, falls back to a length of 1.
                	strLen = commBean.getVarLookup().get(address).getMaxStrLen();
                } catch (Exception ex) {
					strLen = 1;
				}
                setString.setAddress(address);
                setString.setQuantity(strLen);
                setString.setValue(value);
                setref = setString;
                break;
            default:
            	// An empty value is rejected before parsing, and nothing is sent.
            	if (value.length() == 0){
            		Osv.sMessage("Error Writng to SAComm: " + address);
            		return;
            	}
                short dataTypeNew = DT.getNumericDataType(DT.toDT(dataType));
                // The format code comes from the table below; for example, type 9 maps to format 6
                // for FT.parseValue.
                short fmt = getFormatsFromDataType(DT.toDT(dataType));
                Number number;
                try {
                	number = FT.parseValue(value, fmt, dataTypeNew);
                }
                catch (NumberFormatException e) {
                	// A parse failure reports the offending value and returns without sending.
                	Osv.sMessage("Error: bad value ("+value+")");
                    return;
                }
                SetNumber setNumber = new SetNumber(commBean.getServer());
                setNumber.setAddress(address);
                setNumber.setDatatype(dataTypeNew);
                setNumber.setValue(number);
                setref = setNumber;
                break;
            }
            } catch (Exception exception) {
            	// no request built: nothing is sent
            	Osv.sMessage(exception);
            	return;
            }
            try {
                // Reached only when a request was built; a failure while sending is reported as
                // well.
                setref.sendValues();
            } catch (Exception exception) {
            	Osv.sMessage(exception, "Error in sendValue.....");
            }
        }
        /**
         * Maps numeric type codes to format codes: 1 and 25 map to 1; 2–7 and 21–23 map to 2;
         * 14–16 map to 8; 8, 9 and 10 have their own codes; any other type maps to 0.
         */
        protected static short getFormatsFromDataType(short dataType) {
            switch(dataType) {
                case 1:
                case 25:
					return 1;

                case 2:
                case 4:
                case 6:
					return 2;

                case 3:
                case 5:
                case 7:
                	return 2;

                case 8:
					return 5;

                case 9:
					return 6;

                case 10:
					return 7;

                case 14:
					return 8;
                case 15:
					return 8;
                case 16:
					return 8;

                case 21:
                case 22:
                case 23:
					return 2;

                default:
                    return 0;
            }
        }

        public synchronized void createFactorys(String[] address, Object[] value, MonitorListener comImplementation){

        	stringValues = new String[address.length];

             if (!((value== null || address== null) )) {

                 // value must have an entry at every index where address is non-null and not yet
                 // registered, because value[i].toString() is called for it.
                 for (int i=0; i<= address.length-1; i++) {
                	 // Registers a monitor factory for each address
                	 // that is not already known
                     if ((address[i]!=null) && (!getFactories().contains(address[i]))) {
                         getFactories().add(address[i]);
                         MonitorFactory factory = new MonitorFactory(value[i].toString(), address[i].trim(), comImplementation);
                         MonitorCollection.getInstance().put(address[i].trim(), factory);
                     }
                 }
             }
        }
        public static void reset() {
        	setref = null;
        	commBean = null;
        	// After this, the next getFactories call creates an empty Vector, so every address
        	// registers again.
        	factories = null;
        }
}
