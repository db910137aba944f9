package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.CollectionUtils;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base for JSON-backed model objects. Each subclass declares, via putDescriptors, where in the
 * JSON every key's value lives and what type it has; values are read once at construction into
 * backingMap.
 */
public abstract class ZObject implements Serializable{

	private static final HashSet<Class> SUPPORTED_OBJECT_CLASSES = new HashSet<Class>(Arrays.asList(String.class, CData.class, Boolean.class, Integer.class, Long.class, Float.class, Double.class)); // be sure to update the constructor logic as well
	protected DescriptorMap descriptorMap;
	protected HashMap<DescriptorKey, Object> backingMap;

	/**
	 * Builds every descriptor's value from the given JSON; fails fast on null input rather than
	 * producing an empty object.
	 */
	public ZObject(JsonObject jsonObject) {
		if (jsonObject == null) {
			throw new IllegalArgumentException("Cannot construct " + getClass().getSimpleName() + " with null json object");
		}

		// Must run before the backing map is sized, since the map capacity comes from the
		// descriptor count.
		initializeDescriptorMap();
		this.backingMap = new HashMap<ZObject.DescriptorKey, Object>(descriptorMap.size());

		for (DescriptorKey key : descriptorMap.getKeys()) {
			Descriptor desc = descriptorMap.get(key);

			final int chainLength = desc.getNameChain().length;
			int i = 0;
			JsonObject currentJsonObject = jsonObject;

			//descend through the name chain and find target JSONObject for extracting values
			for (; i < chainLength; i++) {
				String name = desc.getNameChain()[i];

				// If we're looking for a list, then we should not traverse it like an object
				if (desc instanceof ListDescriptor && i == chainLength - 1) {
					ListDescriptor<Object> listDesc = (ListDescriptor<Object>) desc;
					final Object object = currentJsonObject.get(name);
					List<Object> list = listDesc.createList();
					listDesc.populateList(object, list);
					this.backingMap.put(key, list);
					break;
				} 
				else if (desc instanceof SetDescriptor && i == chainLength - 1) {
					SetDescriptor<Object> setDesc = (SetDescriptor<Object>) desc;
					final Object object = currentJsonObject.get(name);
					Set<Object> set = setDesc.createSet();
					setDesc.populateSet(object, set);
					this.backingMap.put(key, set);
					break;
				} 
				
				
				else if (i < chainLength - 1) {
					currentJsonObject = currentJsonObject.getJSONObject(name);
				} 
				else if (desc instanceof SimpleDescriptor) {
					SimpleDescriptor valueDesc = (SimpleDescriptor) desc;

					// Nested ZObject types are built reflectively through their public
					// single-argument JsonObject constructor; a type without one fails here with
					// a RuntimeException.
					if (ZObject.class.isAssignableFrom(valueDesc.getObjectClass())) {
						// identify the JsonObject constructor
						Constructor<?> foundConstructor = null;
						for (Constructor<?> constructor : valueDesc.getObjectClass().getConstructors()) {
							Class<?>[] parameterTypes = constructor.getParameterTypes();
							if (parameterTypes.length == 1 && parameterTypes[0] == JsonObject.class) {
								foundConstructor = constructor;
								break;
							}
						}

						if (foundConstructor == null) {
							throw new RuntimeException("Unable to fetch constructor for " + getClass().getCanonicalName());
						}

						// build the value object...
						ZObject zObject;
						try {
							zObject = (ZObject) foundConstructor.newInstance(currentJsonObject.getJSONObject(name));
						} catch (Exception e) {
							throw new RuntimeException("Unable to construct new instance of " + getClass().getCanonicalName());
						}

						// ... and add it to the backingMap.
						CollectionUtils.putIfNotNull(backingMap, key, zObject);
					} else {
						// need to add the object to the map using the appropriate get method.
						if (valueDesc.getObjectClass() == String.class) {
							CollectionUtils.putIfNotNull(backingMap, key, currentJsonObject.getString(name));
						} else if (valueDesc.getObjectClass() == CData.class) {
							CollectionUtils.putIfNotNull(backingMap, key, new CData(currentJsonObject.getJSONObject(name)));
						} else if (valueDesc.getObjectClass() == Boolean.class) {
							CollectionUtils.putIfNotNull(backingMap, key, currentJsonObject.getBoolean(name));
						} else if (valueDesc.getObjectClass() == Integer.class) {
							CollectionUtils.putIfNotNull(backingMap, key, currentJsonObject.getInteger(name));
						} else if (valueDesc.getObjectClass() == Long.class) {
							CollectionUtils.putIfNotNull(backingMap, key, currentJsonObject.getLong(name));
						} else if (valueDesc.getObjectClass() == Float.class) {
							CollectionUtils.putIfNotNull(backingMap, key, currentJsonObject.getFloat(name));
						} else if (valueDesc.getObjectClass() == Double.class) {
							CollectionUtils.putIfNotNull(backingMap, key, currentJsonObject.getDouble(name));
						}

					}
				}
			}
		}
		}
	/**
	 * Constructor based on another instance of ZObject of a compatible type
	 * 
	 * @param zObject, a compatible type,
	 *        compatible means Class<E>.isAssignableFrom(zObject) || zObject.isAssignableFrom(Class<E>)
	 */
	public ZObject(ZObject zObject) {
		initializeDescriptorMap();

		if (zObject == null) {
			throw new IllegalArgumentException("Cannot construct " + getClass().getSimpleName() + " with null json object");
		} else if (!this.getClass().isAssignableFrom(zObject.getClass()) && !zObject.getClass().isAssignableFrom(this.getClass())) {
			throw new IllegalArgumentException("Cannot construct " + getClass().getSimpleName() + " from instance of "
					+ zObject.getClass().getSimpleName());
		} else {
			this.backingMap = new HashMap<DescriptorKey, Object>(zObject.backingMap);
		}

	}

	/**
	 * Returns a new instance of this object's own class whose values are this object's,
	 * overwritten by every entry of objectA; neither input is changed. The class needs a public
	 * one-argument constructor taking a ZObject type.
	 */
	protected ZObject merge(ZObject objectA) {
		ZObject foundObj = null;

		// identify type of descendant constructor
		Constructor<?> foundConstructor = null;
		// The first matching constructor found is used, so a class with several ZObject-typed
		// one-argument constructors gets whichever reflection lists first.
		for (Constructor<?> constructor : this.getClass().getConstructors()) {
			Class<?>[] parameterTypes = constructor.getParameterTypes();
			if (parameterTypes.length == 1 && ZObject.class.isAssignableFrom(parameterTypes[0])) {
				foundConstructor = constructor;
				break;
			}
		}

		if (foundConstructor == null) {
			throw new RuntimeException("Unable to fetch constructor for " + getClass().getCanonicalName()
					+ ". Did you create a constructor which takes a ZObject?");
		}

		// build the value object...
		try {
			foundObj = (ZObject) foundConstructor.newInstance(this);
		} catch (Exception e) {
			throw new RuntimeException("Unable to construct new instance of " + getClass().getCanonicalName());
		}

		// ...insert all the values from the other object here
		foundObj.backingMap.putAll(objectA.backingMap);

		return foundObj;
	}

	/**
	 * Every constant of the enum class returned by putDescriptors must have a descriptor,
	 * otherwise construction fails with a RuntimeException.
	 */
	private void initializeDescriptorMap() {
		descriptorMap = new DescriptorMap();
		Class<? extends DescriptorKey> clazz = putDescriptors(descriptorMap);

		// getEnumConstants returns null for a class that is not an enum, so the returned key class
		// must be an enum.
		for (DescriptorKey key : clazz.getEnumConstants()) {
			if (!descriptorMap.containsKey(key)) {
				throw new RuntimeException("Missing descriptor for key " + key);
			}
		}
	}

	protected abstract Class<? extends DescriptorKey> putDescriptors(DescriptorMap newDescriptorMap);

	/**
	 * Get the String value of the data using the specified DescriptorKey
	 */
	protected String getString(DescriptorKey key) {
		return (String) get(key);
	}

	/**
	 * Get the String value of the CData using the specified DescriptorKey
	 */
	protected String getCData(DescriptorKey key) {
		CData data = (CData) get(key);
		return data != null ? data.toString() : null;
	}

	/**
	 * Get the CData object entry corresponding to the descriptor.
	 */
	protected CData getCDataObject(DescriptorKey key) {
		return (CData) get(key);
	}

	/**
	 * Get the Boolean value of the data using the specified DescriptorKey
	 */
	protected Boolean getBoolean(DescriptorKey key) {
		return (Boolean) get(key);
	}

	/**
	 * Get the Integer value of the data using the specified DescriptorKey
	 */
	protected Integer getInteger(DescriptorKey key) {
		return (Integer) get(key);
	}

	/**
	 * Get the Long value of the data using the specified DescriptorKey
	 */
	protected Long getLong(DescriptorKey key) {
		return (Long) get(key);
	}

	/**
	 * Get the Float value of the data using the specified DescriptorKey
	 */
	protected Float getFloat(DescriptorKey key) {
		return (Float) get(key);
	}

	/**
	 * Get the Double value of the data using the specified DescriptorKey
	 */
	protected Double getDouble(DescriptorKey key) {
		return (Double) get(key);
	}

	/**
	 * Get the ZObject value of the data using the specified DescriptorKey
	 */
	protected ZObject getZObject(DescriptorKey key) {
		return (ZObject) get(key);
	}

	/**
	 * Get the List value of the data using the specified DescriptorKey
	 */
	protected List getList(DescriptorKey key) {
		// Throws NullPointerException when no list is stored under the key, since the unmodifiable
		// wrapper rejects null.
		return Collections.unmodifiableList((List) get(key));
	}

	/**
	 * Get the Set value of the data using the specified DescriptorKey
	 */
	protected Set getSet(DescriptorKey key) {
		// Throws NullPointerException when no set is stored under the key.
		return Collections.unmodifiableSet((Set) get(key));
	}

	private Object get(DescriptorKey key) {
		return this.backingMap.get(key);
	}

	@Override
	public String toString() {
		return this.backingMap.toString();
	}

	public static class DescriptorMap implements Serializable {
		private HashMap<DescriptorKey, Descriptor> descriptorMap;

		protected DescriptorMap() {
			descriptorMap = new HashMap<ZObject.DescriptorKey, ZObject.Descriptor>();
		}

		/**
		 * Wraps the class and path in a SimpleDescriptor, which rejects unsupported classes when
		 * the descriptor is registered.
		 */
		public void put(DescriptorKey key, Class objectClass, String... nameChain) {
			descriptorMap.put(key, new SimpleDescriptor(objectClass, nameChain));
		}
		
		public void put(DescriptorKey key, ListDescriptor valueDescriptor){
			descriptorMap.put(key, valueDescriptor);
		}
		public void put(DescriptorKey key, SetDescriptor valueDescriptor){
			descriptorMap.put(key, valueDescriptor);
		}
		public Descriptor get(DescriptorKey key) {
			return descriptorMap.get(key);
		}

		public int size() {
			return descriptorMap.size();
		}
		
		public boolean containsKey(DescriptorKey key){
			return descriptorMap.containsKey(key);
		}
		
		public Set<DescriptorKey> getKeys(){
			return descriptorMap.keySet();				
		}
	}

	/**
	 * DescriptorKeys are used to fetch values from ZObject using descriptors.
	 */
	public interface DescriptorKey {
	}

	public static abstract class Descriptor implements Serializable {
		private String[] nameChain;

		/**
		 * The name chain is the path of JSON keys from the root object to the value; the array is
		 * kept as passed, not copied.
		 */
		public Descriptor(String... nameChain) {
			this.nameChain = nameChain;
		}

		public String[] getNameChain() {
			return this.nameChain;
		}
	}

	public static class SimpleDescriptor extends Descriptor
	
	{
		private Class objectClass;

		public SimpleDescriptor(Class objectClass, String... nameChain) {
			super(nameChain);
			// Only the listed value classes or ZObject subclasses are accepted, matching the
			// branches the JSON constructor can read.
			if (!SUPPORTED_OBJECT_CLASSES.contains(objectClass) && !ZObject.class.isAssignableFrom(objectClass)) {
				throw new RuntimeException("objectClass must be one of " + SUPPORTED_OBJECT_CLASSES.toString());
			}
			this.objectClass = objectClass;
		}

		public Class getObjectClass() {
			return this.objectClass;
		}
	}

	public static abstract class ListDescriptor<T> extends Descriptor {

		public ListDescriptor(String... nameChain) {
			super(nameChain);
		}
		
		protected List <T> createList(){
			return new ArrayList<T>();
		}
		/**
		 * A value that is neither a JSON object nor a JSON array, including a missing one, leaves
		 * the list empty.
		 */
		protected void populateList(Object object, List<T> list) {
			if (object instanceof JsonObject) {
				populateList((JsonObject) object, list);
			} else if (object instanceof JsonArray) {
				populateList((JsonArray) object, list);
			}
		}

		/**
		 * Default does nothing; subclasses override whichever shape their JSON uses.
		 */
		protected void populateList(JsonObject jsonObject, List<T> list) {
		}

		protected void populateList(JsonArray jsonArray, List<T> list) {
		}

	}
	
	public static abstract class SetDescriptor<T> extends Descriptor {

		public SetDescriptor(String... nameChain) {
			super(nameChain);
		}
		
		protected HashSet <T> createSet(){
			return new HashSet<T>();
		}
		/**
		 * A value that is neither a JSON object nor a JSON array, including a missing one, leaves
		 * the set empty.
		 */
		protected void populateSet(Object object, Set<T> set) {
			if (object instanceof JsonObject) {
				populateSet((JsonObject) object, set);
			} else if (object instanceof JsonArray) {
				populateSet((JsonArray) object, set);
			}
		}

		protected void populateSet(JsonObject jsonObject, Set<T> list) {
		}

		protected void populateSet(JsonArray jsonArray, Set<T> list) {
		}


	}
}
