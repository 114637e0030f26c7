/*
 * Records incoming traps into an XML file. The constructor opens a TrapReceiver on the port,
 * registers itself as its listener and opens the output file. start writes the opening elements
 * and then calls the receiver's waitForTrap, and each message passed to handleMsg adds one Trap
 * element. stop writes the closing elements and closes the receiver and the file, so it must
 * follow start for the document to be well formed. Every line goes through writeLine, which
 * converts the text with Bytes.toBytes and writes it to the GzipFileStream.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Bytes;
import com.fenbetix.util.ErrorLogger;
import java.io.IOException;

public class TrapDataWriter
        implements TrapListener {
    GzipFileStream output;
    TrapReceiver receiver;
    int port;
    /**
     * Number of traps recorded; each Trap element is named after it, as the data handler keys
     * traps by name.
     */
    int trapCount = 0;


    public TrapDataWriter(int port, String filename) throws IOException {
        this.port = port;
        receiver = new TrapReceiver(this.port);
        receiver.addListener(this);
        output = new GzipFileStream(filename, false);
    }

    public void addV3Params(String userName, String authProtocol, String authPassword,
                            String privPassword, byte[] engineID) {
        receiver.addV3Params(userName, authProtocol, authPassword,
                privPassword, engineID);
    }

    public void setTrapdEngineID(byte[] engineID) {
        receiver.setEngineID(engineID);
    }

    public void start() throws IOException {
        writeHeader();
        receiver.waitForTrap();
    }

    /**
     * The finally block closes the receiver and the file even when the footer write fails.
     * Clearing receiver keeps a second stop from closing it again.
     */
    public void stop() throws IOException {
        try {
            writeFooter();
        } finally {
            if (receiver != null) {
                receiver.close();
                receiver = null;
            }
            if (output != null) {
                output.close();
            }
        }
    }

    public void handleMsg(Object source, SnmpObject message) {
        try {
            SnmpValue val = (SnmpValue) message;
            int type = val.getType();
            ErrorLogger.info("Receives trap:" + type);
            // Other PDU types, such as a RESPONSE, are logged and dropped without output.
            if (((type != SnmpConstants.V1TRAP) && (type != SnmpConstants.V2TRAP)) &&
                    (type != SnmpConstants.INFORM)) {
                return;
            }
            // Each attribute goes on its own line, so the first trap starts as <Trap, count="1"
            // and name="trap1" on three lines; the pre-increment makes numbering start at 1.
            writeLine("<Trap");
            writeAttribute("count", "1");
            writeAttribute("name", "trap" + (++trapCount));
            SnmpPduBase pdu = null;
            if (type == SnmpConstants.V1TRAP) {
                TrapV1Pdu v1pdu = (TrapV1Pdu) val;
                pdu = v1pdu;
                writeAttribute("generic", "" + v1pdu.getGeneric());
                writeAttribute("time", "" + v1pdu.getTimestamp());
                writeAttribute("specific", "" + v1pdu.getSpecific());
            } else {
                TrapV2Pdu v2pdu = (TrapV2Pdu) val;
                pdu = v2pdu;
                writeAttribute("snmpTrapOID", v2pdu.getSnmpTrapOID());
                writeAttribute("time", "" + v2pdu.getSysUpTime());
            }
            int varbindCount = pdu.getVarBindCount();
            // A trap with no varbinds ends as an empty element with />. Otherwise each varbind
            // becomes a Variable element, and an explicit </Trap> closes the trap.
            if (varbindCount > 0) {
                writeLine(">");
                for (int i = 0; i < varbindCount; i++) {
                    writeLine("<Variable");
                    VarBind varBind = pdu.getVarBind(i);
                    writeAttribute("oid", varBind.getName().toString());
                    SnmpValue varVal = varBind.getValue();
                    writeAttribute("valueType", SnmpTypeUtil.getTypeString(varVal.getType()));
                    writeLine(">");
                    // a "]]>" inside the value is split so it cannot end the CDATA section early
                    writeLine("<![CDATA[" + String.valueOf(varVal).replace("]]>", "]]]]><![CDATA[>") + "]]>");
                    writeLine("</Variable>");
                }
                writeLine("</Trap>");
            } else {
                writeLine("/>");
            }
        } catch (IOException ex) {
            ErrorLogger.error(ex);
        }
    }

    private void writeHeader() throws IOException {
        writeLine("<?xml version=\"1.0\"?>");
        writeLine("<SnmpSimulatorTrapData trapTimestampOffset=\"0\">");
        writeLine("<Traps>");
    }

    private void writeFooter() throws IOException {
        writeLine("</Traps>");
        writeLine("</SnmpSimulatorTrapData>");
    }

    /**
     * String concatenation turns a null value into the text null.
     */
    private void writeAttribute(String name, Object val) throws IOException {
        writeLine(name + "=\"" + val + "\"");
    }

    private void writeLine(String line) throws IOException {
        byte[] data = Bytes.toBytes(line + "\n");
        writeBytes(data, 0, data.length);
    }

    private void writeBytes(byte[] data, int offset, int length) throws IOException {
        output.write(data, offset, length);
    }
}
