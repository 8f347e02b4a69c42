/*
 * Checks how NSwizzle carries user data. After Java serialization of an element its datum is held
 * as bytes, and getActualData reads them back, drops null datums and unpacks zipped payloads,
 * either as a list of serialized items or as one zipped NUserDataMulti. NSwizzleCodec lets Hessian
 * carry an NSwizzle, and the Hessian and string-array helpers are checked by round trip.
 */
package com.alipay.config.common.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.config.common.NRevision;
import com.alipay.config.common.util.SerializeUtils;
import com.alipay.config.common.util.ZipUtil;
import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.io.SerializerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class NSwizzleTest {

    @Test
    public void dataCrossesTheWireAsBytesAndIsExtractedOnRead() {
        NUserDataElement element = new NUserDataElement("dataId", new NRevision(3));
        element.addData(Arrays.asList("a", 42));
        element.addDatum(null);

        NUserDataElement received = (NUserDataElement) SerializeUtils
            .javaDeserialize(SerializeUtils.javaSerialize(element));

        // Size counts the null datum too: "a", 42 and null make 3, though only two objects come
        // out below.
        assertEquals(3, received.size());
        // After the round trip the datum is held as bytes and not yet turned back into an object.
        assertTrue(((NSwizzle) received.getShelteredData().get(0)).isInBytes());
        // the null datum is dropped
        assertEquals(Arrays.<Object> asList("a", 42), received.getActualData());
    }

    @Test
    public void zippedDataIsAListOfSerializedItems() throws Exception {
        List<byte[]> items = new ArrayList<byte[]>();
        items.add(SerializeUtils.javaSerialize("x"));
        items.add(SerializeUtils.javaSerialize("y"));
        // A null revision is reported as UNINITIALIZED_REVISION, as checked below.
        NUserDataElement element = new NUserDataElement("dataId", null);
        element.addDatum(new NSwizzle(ZipUtil.compress(items)));
        // With the zip flag set, the single datum is read as a compressed list of serialized items
        // and yields one object per item, here "x" and "y".
        element.setZip(true);

        assertEquals(NRevision.UNINITIALIZED_REVISION, element.getRevision());
        assertEquals(Arrays.<Object> asList("x", "y"), element.getActualData());
    }

    @Test
    public void zippedMultiDataKeepsItsZones() throws Exception {
        NUserDataMulti multi = new NUserDataMulti();
        Map<String, List<Object>> zones = new HashMap<String, List<Object>>();
        zones.put("zoneA", new ArrayList<Object>(Arrays.asList("a1")));
        multi.setZoneData(zones);
        NUserDataMultiElement element = new NUserDataMultiElement("dataId", new NRevision(1));
        element.addDatum(new NSwizzle(ZipUtil.zip(multi)));
        element.setZip(true);

        // For a multi element the zipped datum unpacks to one NUserDataMulti whose zone map comes
        // through intact.
        NUserDataMulti received = (NUserDataMulti) element.getActualData().get(0);
        assertEquals(Arrays.asList("a1"), received.getDataByZoneId("zoneA"));
    }

    @Test
    public void hessianCodecCarriesTheSerializedBytes() throws Exception {
        SerializerFactory factory = new SerializerFactory();
        factory.addFactory(new NSwizzleCodec());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        HessianOutput out = new HessianOutput(bytes);
        out.setSerializerFactory(factory);
        // The NSwizzle is built from an object, yet the reader gets it in serialized form.
        out.writeObject(new NSwizzle("payload"));
        out.flush();

        HessianInput in = new HessianInput(new ByteArrayInputStream(bytes.toByteArray()));
        in.setSerializerFactory(factory);
        NSwizzle read = (NSwizzle) in.readObject();

        assertTrue(read.isInBytes());
        assertEquals("payload", read.getObject());
        // The bytes read equal the Java serialization of the string, so what Hessian carried is
        // the object's Java-serialized form.
        assertArrayEquals(SerializeUtils.javaSerialize("payload"), read.getBytes());
    }

    @Test
    public void hessianRoundTripOfPlainObjects() throws Exception {
        Map<String, Object> value = new HashMap<String, Object>();
        value.put("k", Arrays.asList(1, 2));
        assertEquals(value, SerializeUtils.hessianDeserialize(SerializeUtils.hessianSerialize(value)));
        String[][] strings = { { "a" }, { "b", "c" } };
        // Nested string arrays with rows of different lengths come back equal after zipStringArray
        // and unzipStringArray.
        assertArrayEquals(strings, ZipUtil.unzipStringArray(ZipUtil.zipStringArray(strings)));
    }
}
