// Part of the SmartFox client replacement: the framing shared by the client stub (sfs2x.client.SmartFox)
// and the stand-in match server. A frame is a 4-byte length and an SFSObject: a 2-byte count, then per
// entry the key (modified UTF-8), a type byte (SFSDataWrapper ids) and the value.
package com.smartfoxserver.v2.entities.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * write encodes the object into a buffer first, so the 4-byte length can precede it; read takes
 * exactly that many bytes and parses them. Objects and arrays recurse, each element carrying its
 * own type byte; counts are unsigned shorts, so at most 65535 entries round-trip. NULL writes only
 * its type byte; unknown types fail reading.
 */
public class SFSWire {

	public static void write(DataOutputStream out, SFSObject message) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writeObject(new DataOutputStream(bytes), message);
		out.writeInt(bytes.size());
		bytes.writeTo(out);
		out.flush();
	}

	public static SFSObject read(DataInputStream in) throws IOException {
		byte[] frame = new byte[in.readInt()];
		in.readFully(frame);
		return readObject(new DataInputStream(new ByteArrayInputStream(frame)));
	}

	private static void writeObject(DataOutputStream out, ISFSObject object) throws IOException {
		out.writeShort(object.getKeys().size());
		Iterator<Map.Entry<String, SFSDataWrapper>> it = object.iterator();
		while (it.hasNext()) {
			Map.Entry<String, SFSDataWrapper> entry = it.next();
			out.writeUTF(entry.getKey());
			writeValue(out, entry.getValue());
		}
	}

	@SuppressWarnings("unchecked")
	private static void writeValue(DataOutputStream out, SFSDataWrapper value) throws IOException {
		Object o = value.getObject();
		out.writeByte(value.getTypeId());
		switch (value.getTypeId()) {
		case SFSDataWrapper.BOOL: out.writeBoolean((Boolean) o); break;
		case SFSDataWrapper.INT: out.writeInt((Integer) o); break;
		case SFSDataWrapper.LONG: out.writeLong((Long) o); break;
		case SFSDataWrapper.FLOAT: out.writeFloat((Float) o); break;
		case SFSDataWrapper.UTF_STRING: out.writeUTF((String) o); break;
		case SFSDataWrapper.INT_ARRAY:
			List<Integer> ints = (List<Integer>) o;
			out.writeShort(ints.size());
			for (int i : ints) {
				out.writeInt(i);
			}
			break;
		case SFSDataWrapper.SFS_OBJECT: writeObject(out, (ISFSObject) o); break;
		case SFSDataWrapper.SFS_ARRAY:
			SFSArray array = (SFSArray) o;
			out.writeShort(array.size());
			for (int i = 0; i < array.size(); i++) {
				writeValue(out, array.get(i));
			}
			break;
		default: break;
		}
	}

	private static SFSObject readObject(DataInputStream in) throws IOException {
		SFSObject object = new SFSObject();
		for (int n = in.readUnsignedShort(); n > 0; n--) {
			object.put(in.readUTF(), readValue(in));
		}
		return object;
	}

	private static SFSDataWrapper readValue(DataInputStream in) throws IOException {
		int type = in.readByte();
		Object o;
		switch (type) {
		case SFSDataWrapper.NULL: o = null; break;
		case SFSDataWrapper.BOOL: o = in.readBoolean(); break;
		case SFSDataWrapper.INT: o = in.readInt(); break;
		case SFSDataWrapper.LONG: o = in.readLong(); break;
		case SFSDataWrapper.FLOAT: o = in.readFloat(); break;
		case SFSDataWrapper.UTF_STRING: o = in.readUTF(); break;
		case SFSDataWrapper.INT_ARRAY:
			List<Integer> ints = new ArrayList<Integer>();
			for (int n = in.readUnsignedShort(); n > 0; n--) {
				ints.add(in.readInt());
			}
			o = ints;
			break;
		case SFSDataWrapper.SFS_OBJECT: o = readObject(in); break;
		case SFSDataWrapper.SFS_ARRAY:
			SFSArray array = new SFSArray();
			for (int n = in.readUnsignedShort(); n > 0; n--) {
				array.add(readValue(in));
			}
			o = array;
			break;
		default: throw new IOException("unknown type " + type);
		}
		return new SFSDataWrapper(type, o);
	}
}
