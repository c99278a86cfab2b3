/*
 * Holds one list of row maps and cuts it into upload chunks. buildItems joins value strings from
 * nextIndex on until a size budget is reached, keeping that chunk's text in itemsBuffer and its
 * comma-separated ids in idBuffer and moving nextIndex past it; the queue resends itemsBuffer on a
 * retry. attemptCount and sendCount limit retries, and buildIdList gives the ids of the current
 * chunk plus every unsent item so a failure can be recorded for all of them.
 */
package com.up.ads.eventcache.batch;

import com.up.ads.codec.AdIdRegistry;

import java.util.List;
import java.util.Map;

public class EventBatch {

	/**
	 * Assigned by the queue when the batch is added.
	 */
	public int batchId;
	private int attemptCount;
	public List items;
	private int sendCount;
	private int buildCount;
	private int nextIndex;
	private int bytesUsed;
	private int chunkSize;
	private int itemCount;
	private String idBuffer;
	private String itemsBuffer;
	private boolean truncated;
	/**
	 * Size budgets count String characters; each is halved after an OutOfMemoryError while
	 * appending, so later chunks are smaller.
	 */
	private int maxBytesSmall = 0x4000;
	private int maxBytesLarge = 0xC000;
	
	public EventBatch(List list)
	{
		items = list;
	}

	/**
	 * Gives -1 when the id is missing or neither Integer nor Long; a Long is cut to int.
	 */
	private int getIdValue(Map map)
	{
		if ((map == null) || (!map.containsKey(AdIdRegistry.COLUMN_ID))) {
			return -1;
		}
		Object value = map.get(AdIdRegistry.COLUMN_ID);
		if ((value instanceof Integer)) {
			return ((Integer)value).intValue();
		}
		if ((value instanceof Long)) {
			return ((Long)value).intValue();
		}
		return -1;
	}
	
	/**
	 * Leaves nextIndex alone, so the next chunk starts where the previous one stopped.
	 */
	private void reset()
	{
		chunkSize = 0;
		bytesUsed = 0;
		itemCount = 0;
		idBuffer = null;
		itemsBuffer = null;
	}
	
	private String getStringValue(Map map)
	{
		if ((map == null) || (!map.containsKey(AdIdRegistry.COLUMN_VALUE))) {
			return null;
		}
		Object value = map.get(AdIdRegistry.COLUMN_VALUE);
		if ((value instanceof String)) {
			return (String)value;
		}
		return null;
	}

	public int getAttemptCount()
	{
		return attemptCount;
	}

	public void incrementAttempt()
	{
		attemptCount += 1;
	}

	public boolean canRetry()
	{
		// Attempts 0, 1 and 2 may retry; the third failure gives up.
		return this.attemptCount < 3;
	}

	public void incrementSendCount()
	{
		sendCount += 1;
	}

	public boolean isOverLimit()
	{
		// More than 128 sends in total marks the batch for dropping.
		return sendCount > 128;
	}

	public boolean hasRemaining()
	{
		if (items == null) {
			return false;
		}
		return nextIndex < items.size();
	}

	private String buildItemString() {
		if (!hasRemaining()) {
			return itemsBuffer;
		}
		int start = nextIndex;
		int bytes = bytesUsed;
		truncated = false;

		StringBuilder itemsBuilder = new StringBuilder();
		StringBuilder idsBuilder = new StringBuilder();

		// Leftover buffers are carried into the new chunk; buildItems calls reset first, so there
		// they are always null.
		if (idBuffer != null) {
			idsBuilder.append(idBuffer);
			idBuffer = null;
		}

		if (itemsBuffer != null) {
			itemsBuilder.append(itemsBuffer);
			itemsBuffer = null;
		}

		int index = start;
		while (index < items.size()) {
			Object item = items.get(index);
			if ((item instanceof Map)) {
				Map map = (Map)item;
				String value = getStringValue(map);

				// Maps without a string value are skipped and not counted.
				if (value != null) {
					// beyond 100 items the smaller byte limit applies; the first two items are always taken
					if (itemCount++ >= 100) {
						// Example: the 101st item goes in only while the chunk stays under
						// maxBytesSmall characters.
						if (value.length() + bytes < maxBytesSmall) {
							boolean appended = false;
							try {
								itemsBuilder.append(value);
								appended = true;
							} catch (OutOfMemoryError oom) {
								oom.printStackTrace();
								System.gc();
								maxBytesSmall /= 2;
							}

							if (appended) {
								bytes += value.length();
								idsBuilder.append(getIdValue(map)).append(",");
								index += 1;
								continue;
							}
							// Undoes the count for the item that could not be appended before the
							// chunk ends.
							itemCount -= 1;
						}
					} else if (value.length() + bytes < maxBytesLarge || itemCount < 2) {
						boolean appended = false;
						try {
							itemsBuilder.append(value);
							appended = true;
						} catch (OutOfMemoryError oom) {
							oom.printStackTrace();
							System.gc();
							maxBytesLarge /= 2;
						}

						if (appended) {
							bytes += value.length();
							idsBuilder.append(getIdValue(map)).append(",");
							index += 1;
							continue;
						}
						itemCount -= 1;
					}
					// The item at index is not consumed, so it opens the next chunk.
					truncated = true;
					break;
				}
			}
			index += 1;
		}

		buildCount += 1;

		// Example: starting at 0 and stopping at index 40 leaves nextIndex at 40 and chunkSize at
		// 40.
		int consumed = index - start;
		this.nextIndex += consumed;

		bytesUsed = bytes;
		chunkSize = consumed;

		idBuffer = idsBuilder.toString();
		itemsBuffer = itemsBuilder.toString();

		return itemsBuffer;
	}

	/**
	 * Example: idBuffer "1,2," with unsent items of ids 3 and 4 gives "1,2,3,4"; idBuffer is
	 * cleared.
	 */
	public String buildIdList()
	{
		StringBuilder builder = new StringBuilder();
		if (items != null) {
			builder.append(idBuffer);
			if (!this.idBuffer.endsWith(",")) {
				builder.append(",");
			}
			idBuffer = null;
		}

		for (int i = nextIndex; i < items.size(); i++) {
			Object item = items.get(i);
			if ((item instanceof Map)) {
				Map map = (Map)item;

				int id = getIdValue(map);
				builder.append(id);
				if (i < items.size() - 1)
					builder.append(",");
			}
		}
		return builder.toString();
	}

	public String buildItems()
	{
		reset();
		try {
			return buildItemString();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			reset();
			items.clear();
			System.gc();
		}
		return null;
	}

	public void resetAttempts()
	{
		attemptCount = 0;
	}

	public String getItemsBuffer()
	{
		return itemsBuffer;
	}

	public int getNextIndex()
	{
		return nextIndex;
	}

	public String getIdBuffer()
	{
		return idBuffer;
	}
}
