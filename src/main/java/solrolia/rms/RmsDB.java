/*
 * Keeps one record of a named record store: readFirst loads the first enumerated record and
 * remembers its id in recordId, and write overwrites that record, or appends one when setRecord
 * throws.
 */
package solrolia.rms;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class RmsDB
{
	RecordStore rs;
	int recordId=0;
	
	public RmsDB(String dbname)
	{
		// Names longer than 32 characters return without opening a store, leaving rs null.
		if (dbname.length()>32) return;
		try {
		rs = RecordStore.openRecordStore(dbname, true);
		}
		catch(Exception e){e.printStackTrace();}
	}


	public void addRecord(byte[] data) throws Exception
	{
		recordId=rs.addRecord(data,0,data.length);
	}

	public void deleteAll() throws Exception
	{
		RecordEnumeration re;
		re=rs.enumerateRecords(null,null,false);
		while(re.hasNextElement())
		{
			recordId=re.nextRecordId();
			rs.deleteRecord(recordId);
		}
		re.destroy();
	}

	public byte[] readFirst() throws Exception
	{
		byte[] data;
		RecordEnumeration re;
		re=rs.enumerateRecords(null,null,false);
		data=null;
		if (re.hasNextElement())
		{
			recordId=re.nextRecordId();
			data=rs.getRecord(recordId);
		}
		re.destroy();
		return data;
	}

	public void write(byte[] data) throws Exception
	{
		boolean done=false;
		try
		{
			rs.setRecord(recordId,data,0,data.length);
			done=true;
		}
		catch(Exception e){}
		// With recordId still 0, no record matches, so the first write appends.
		if (!done) this.addRecord(data);
	}

}
