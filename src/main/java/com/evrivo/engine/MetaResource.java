/*
 * Indexes typed resources kept in numbered chunks of an sldPRC. open reads the META resources from
 * index 0 upward, until one is not found, into MetaInfo records. Each record names a type, a
 * search-table type and a data type, and holds an entry count. getResourceInputStream finds the
 * record for a type and walks its search tables to the wanted 8-byte entry. It returns a stream
 * that reads that entry's bytes from the data resources and moves on to the next data chunk when
 * one runs out. open must complete before any lookup.
 */
package com.evrivo.engine;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class MetaResource
{
  private MetaInfo[] meta;
  private sldPRC prc;

  public void open(sldPRC prc) throws sldExceptionResource
  {
    sldResource res = new sldResource();
    int index = 0;
    Vector metaInfo = new Vector();
    for (;;)
    {
      try
      {
        prc.getResource(res, "META", index);
      } catch (sldExceptionResource e)
      {
        // Running out of META resources is the normal end of the loop; any other error is
        // rethrown.
        if (e.getErrorCode() == sldConst.PRC_ERROR_RESOURCE_NOT_FOUND)
        {
          meta = new MetaInfo[metaInfo.size()];
          metaInfo.copyInto(meta);
          this.prc = prc;
          return;
        } else
        {
          throw e;
        }
      }
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(res.data, 0, res.size));
      try
      {
        // Each META chunk holds 16-byte MetaInfo records back to back.
        while (in.available() > 0)
        {
          MetaInfo info = new MetaInfo();
          info.read(in);
          metaInfo.addElement(info);
        }
      } catch (IOException e)
      {
        throw new sldExceptionResource(516);
      }
      index++;
    }
  }

  public InputStream getResourceInputStream(String resourceType, int resourceIndex)
      throws sldExceptionResource
  {
    MetaInfo info = null;
    for (int i = 0; i < meta.length; i++)
    {
      // Type strings are interned when they are read, so interning the argument lets == compare
      // contents; the last matching record wins.
      if (meta[i].type == resourceType.intern())
        info = meta[i];
    }
    // resourceIndex counts from 1, so valid values run from 1 to the record's count.
    if (info == null || resourceIndex == 0 || resourceIndex > info.count)
      throw new sldExceptionResource(sldConst.PRC_ERROR_RESOURCE_NOT_FOUND);

    int i = 0;
    int entries = 0;
    for (int passed = 0; ; i++)
    {
      sldResource tmp = new sldResource();
      prc.getResource(tmp, info.searchType, i);
      entries = tmp.size / MetaEntry.SIZE_OF;
      // With 10 entries per search table, index 13 falls in table 1 (passed = 10), at byte offset
      // (13 - 10 - 1) * 8 = 16.
      if (passed + entries >= resourceIndex)
      {
        int offset = (resourceIndex - passed - 1) * MetaEntry.SIZE_OF;
        MetaEntry entry = new MetaEntry(tmp.data, offset);
        if (entry == null)
          throw new sldExceptionResource(sldConst.PRC_ERROR_RESOURCE_NOT_FOUND);
        return new Input(info, entry);
      }
      passed += entries;
    }

  }

  private static class MetaEntry
  {
    static final int SIZE_OF = 8;

    int resourceIndex;
    int offset;
    int size;

    MetaEntry(byte[] buf, int offset)
    {
      // Entry layout: a 2-byte data resource index, a 2-byte start offset and a 4-byte length, all
      // little-endian.
      resourceIndex = HexUtils.readUnsignedShort(buf, offset);
      this.offset = HexUtils.readUnsignedShort(buf, offset + 2);
      size = HexUtils.readInt(buf, offset + 4);
    }
  }

  /**
   * Streams entry.size bytes that start at entry.offset in data resource entry.resourceIndex and
   * continue from offset 0 of the following resources; it changes its MetaEntry as it reads.
   */
  private class Input extends InputStream
  {
    private MetaInfo info;
    private MetaEntry entry;
    private sldResource res;

    public Input(MetaInfo info, MetaEntry entry)
    {
      this.info = info;
      this.entry = entry;
    }

    public int read() throws IOException
    {
      ensureDataAvailable();
      int b;
      if (entry.size == 0)
        b = -1;
      else
      {
        // At the end of the loaded chunk, it drops that chunk and loads the next numbered data
        // resource from its start.
        if (entry.offset == res.size)
        {
          res = null;
          entry.offset = 0;
          entry.resourceIndex++;
          ensureDataAvailable();
        }
        entry.size--;
        b = res.data[entry.offset++] & 0xff;
      }
      return b;
    }

    public int available() throws IOException
    {
      // Reports the bytes left in the whole entry, not only those in the loaded chunk.
      return entry == null ? 0 : entry.size;
    }

    public int read(byte buf[], int offset, int len) throws IOException
    {
      ensureDataAvailable();
      int block = res.size - entry.offset;
      if (entry.size == 0)
        block = -1;
      else
      {
        if (block == 0)
        {
          res = null;
          entry.offset = 0;
          entry.resourceIndex++;
          ensureDataAvailable();
          block = res.size;
        }
        // Copies no more than the rest of the chunk, the rest of the entry, the requested length
        // and the room left in buf, so one call never crosses a chunk and can return fewer bytes
        // than asked.
        block = Math.min(Math.min(block, entry.size),
            Math.min(len, buf.length - offset));
        entry.size -= block;
        System.arraycopy(res.data, entry.offset, buf, offset, block);
        entry.offset += block;
      }
      return block;
    }

    private void ensureDataAvailable() throws IOException
    {
      if (entry == null)
        throw new IOException("closed");
      if (res == null)
      {
        res = new sldResource();

        try
        {
          prc.getResource(res, info.dataType, entry.resourceIndex);
        } catch (sldExceptionResource e)
        {
          // The resource error code becomes the IOException message.
          throw new IOException(Integer.toString(e.getErrorCode()));
        }
      }
    }

    public void close() throws IOException
    {
      this.res = null;
      // With entry null, any later read throws IOException("closed") and available returns 0.
      this.entry = null;
    }
  }

  private static class MetaInfo
  {
    static final int SIZE_OF = 16;

    String type;
    String searchType;
    String dataType;
    int count;

    void read(DataInputStream in) throws IOException
    {
      // Record layout: three 4-character type names followed by a little-endian count.
      type = HexUtils.readAsciiString(in, 4).intern();
      searchType = HexUtils.readAsciiString(in, 4).intern();
      dataType = HexUtils.readAsciiString(in, 4).intern();
      count = HexUtils.readInt(in);
    }
  }

}
