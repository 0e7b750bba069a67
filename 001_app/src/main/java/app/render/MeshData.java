/*
 * Collects textured quads into one flat float array, tags spans of triangles with integer keys,
 * and groups those spans into runs. A caller opens a run with begin, picks a key with addKey, and
 * then feeds addVertex four vertices per quad; finish then records the run's range of entries.
 * Readers walk the pairs, then the entries inside each pair, and read five floats per vertex.
 * reset empties everything but keeps the allocated arrays.
 */
package app.render;

import java.util.Arrays;

public final class MeshData
{
    private int entryCount;
    private int vertexCount;
    private int lastKey;
    private int runStart;
    private boolean building;
    private int pendingCount;
    /**
     * Triples per entry: the key, the index of its first vertex, and its vertex count, which
     * addVertex raises by 6 per quad.
     */
    private int[] entries;
    private float[] vertices = new float[20480];
    private final float[] pending;
    private int pairCount;
    /**
     * Pairs of first entry index and entry count, one for each non-empty run.
     */
    private int[] pairs;

    public MeshData()
    {
        this.entries = new int[192];
        this.pairs = new int[32];
        this.lastKey = -1;
        this.pending = new float[20];
    }

    public void begin()
    {
        if (this.building)
        {
            this.finish();
        }
        this.building = true;
        // Marking runStart and clearing lastKey makes the first addKey of a run always open a new
        // entry, even when its key matches the last key of the run before.
        this.runStart = this.entryCount;
        this.lastKey = -1;
        this.pendingCount = 0;
    }

    public void finish()
    {
        if (!this.building)
        {
            return;
        }
        this.building = false;
        this.pendingCount = 0;
        // Runs that produced no entries are not recorded, so a pair never has length zero; any
        // partial quad left in pending is dropped.
        int runCount = this.entryCount - this.runStart;
        if (runCount > 0)
        {
            this.pairs = growInt(this.pairs, (this.pairCount + 1) * 2);
            this.pairs[this.pairCount * 2] = this.runStart;
            this.pairs[this.pairCount * 2 + 1] = runCount;
            ++this.pairCount;
        }
    }

    public void reset()
    {
        this.entryCount = 0;
        this.vertexCount = 0;
        this.pairCount = 0;
        this.building = false;
        this.lastKey = -1;
        this.pendingCount = 0;
    }

    public void addKey(int key)
    {
        this.pendingCount = 0;
        // A repeated key extends the open entry, so keys 3, 3, 5 in one run give two entries;
        // every addKey call also discards a partly buffered quad.
        if (key != this.lastKey || this.entryCount <= this.runStart)
        {
            this.lastKey = key;
            this.entries = growInt(this.entries, (this.entryCount + 1) * 3);
            this.entries[this.entryCount * 3] = key;
            this.entries[this.entryCount * 3 + 1] = this.vertexCount;
            this.entries[this.entryCount * 3 + 2] = 0;
            ++this.entryCount;
        }
    }

    public void addVertex(float x, float y, float z, float u, float v)
    {
        // Vertices are ignored while no run is open or before the run's first addKey, because no
        // entry would receive the vertex count.
        if (!this.building || this.entryCount == this.runStart)
        {
            return;
        }
        int offset = this.pendingCount * 5;
        this.pending[offset] = x;
        this.pending[offset + 1] = y;
        this.pending[offset + 2] = z;
        this.pending[offset + 3] = u;
        this.pending[offset + 4] = v;
        // every four buffered vertices form a quad, written out as two triangles
        if (++this.pendingCount >= 4)
        {
            this.pendingCount = 0;
            this.vertices = growFloat(this.vertices, (this.vertexCount + 6) * 5);
            // Order 0, 1, 2 then 2, 3, 0 splits quad 0-1-2-3 along its 0-2 diagonal.
            this.emitVertex(0);
            this.emitVertex(1);
            this.emitVertex(2);
            this.emitVertex(2);
            this.emitVertex(3);
            this.emitVertex(0);
            this.entries[(this.entryCount - 1) * 3 + 2] += 6;
        }
    }

    public void clearPending()
    {
        this.pendingCount = 0;
    }

    private void emitVertex(int index)
    {
        System.arraycopy(this.pending, index * 5, this.vertices, this.vertexCount * 5, 5);
        ++this.vertexCount;
    }

    public int getVertexCount()
    {
        return this.vertexCount;
    }

    public int getPairCount()
    {
        return this.pairCount;
    }

    public int pairStart(int pair)
    {
        return this.pairs[pair * 2];
    }

    public int pairLength(int pair)
    {
        return this.pairs[pair * 2 + 1];
    }

    /**
     * Returns the backing array itself, which may be longer than the data; only the first
     * getVertexCount() * 5 floats hold vertices.
     */
    public float[] getVertices()
    {
        return this.vertices;
    }

    public int entryKey(int i)
    {
        return this.entries[i * 3];
    }

    public int entryVertexStart(int i)
    {
        return this.entries[i * 3 + 1];
    }

    public int entryValue(int i)
    {
        return this.entries[i * 3 + 2];
    }

    public boolean isBuilding()
    {
        return this.building;
    }

    private static int[] growInt(int[] array, int needed)
    {
        // Grows to at least double the old length, e.g. 192 ints that need room for 195 become
        // 384.
        return needed <= array.length ? array : Arrays.copyOf(array, Math.max(needed, array.length * 2));
    }

    private static float[] growFloat(float[] array, int needed)
    {
        return needed <= array.length ? array : Arrays.copyOf(array, Math.max(needed, array.length * 2));
    }
}
