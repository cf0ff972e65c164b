/*
 * Builds four lookup tables, each indexed by an enum constant's ordinal and holding a case number
 * assigned in listed order from 1; any slot not assigned keeps 0. Each table is sized from
 * values().length, so it has a slot for every constant present at run time.
 */
package com.google.protocol.wire;

class EnumSwitchMaps
{
	/* package */final static int[] encodingTypeOrdinals = new int[EncodingType.values().length];

	/* package */final static int[] roleTypeOrdinals = new int[RoleType.values().length];

	/* package */static final int[] encodingOrdinals = new int[com.google.protocol.handshake.options.Encoding
			.values().length];

	/* package */static final int[] deviceTypeOrdinals = new int[com.google.protocol.handshake.options.DeviceType
			.values().length];

	static
	{
		// Each assignment sits in its own try so that, if the enum present at run time lacks this
		// constant, the NoSuchFieldError is dropped, the slot keeps 0 and the remaining entries
		// still get filled.
		try
		{
			encodingTypeOrdinals[EncodingType.ENCODING_TYPE_ALPHANUMERIC
					.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored)
		{}
		try
		{
			encodingTypeOrdinals[EncodingType.ENCODING_TYPE_HEXADECIMAL
					.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored)
		{}
		try
		{
			encodingTypeOrdinals[EncodingType.ENCODING_TYPE_NUMERIC.ordinal()] = 3;
		}
		catch (NoSuchFieldError ignored)
		{}
		try
		{
			encodingTypeOrdinals[EncodingType.ENCODING_TYPE_QRCODE.ordinal()] = 4;
		}
		catch (NoSuchFieldError ignored)
		{}
	}

	static
	{
		try
		{
			roleTypeOrdinals[RoleType.ROLE_TYPE_INPUT.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored)
		{}
		try
		{
			roleTypeOrdinals[RoleType.ROLE_TYPE_OUTPUT.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored)
		{}
	}

	static
	{
		try
		{
			// Uses the same 1 to 4 order as the EncodingType table, so ENCODING_NUMERIC and
			// ENCODING_TYPE_NUMERIC both map to 3.
			encodingOrdinals[com.google.protocol.handshake.options.Encoding.ENCODING_ALPHANUMERIC
					.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored)
		{}
		try
		{
			encodingOrdinals[com.google.protocol.handshake.options.Encoding.ENCODING_HEXADECIMAL.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored)
		{}
		try
		{
			encodingOrdinals[com.google.protocol.handshake.options.Encoding.ENCODING_NUMERIC.ordinal()] = 3;
		}
		catch (NoSuchFieldError ignored)
		{}
		try
		{
			encodingOrdinals[com.google.protocol.handshake.options.Encoding.ENCODING_QRCODE.ordinal()] = 4;
		}
		catch (NoSuchFieldError ignored)
		{}
	}

	static
	{
		try
		{
			deviceTypeOrdinals[com.google.protocol.handshake.options.DeviceType.DISPLAY_DEVICE.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored)
		{}
		try
		{
			deviceTypeOrdinals[com.google.protocol.handshake.options.DeviceType.INPUT_DEVICE.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored)
		{}
	}
}
