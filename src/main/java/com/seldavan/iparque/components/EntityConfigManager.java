package com.seldavan.iparque.components;

import com.seldavan.iparque.cache.KeyValueStorage;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.models.KeyValueConfig;
import com.seldavan.iparque.providers.EntityConfigProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;

/**
 * It allows to call Entities Configs and manage their values.
 * Only works after running {@link #init(KeyValueStorage)}
 */
public class EntityConfigManager extends ConfigManager implements EntityConfigProvider
{

	public static final String CONFIG_INFINITE_RENEWAL = "bRenovacoesInfinitas";
	public static final String CONFIG_START_STOP_PARKING = "bPararEstacionamento";
	public static final String CONFIG_SHOW_ZONES = "bMostraZonas";
	public static final String CONFIG_EMAIL = "email";
	public static final String CONFIG_PHONE_NUMBER = "telefone";
	public static final String CONFIG_IBAN = "IBAN";
	public static final String CONFIG_PAYMENT_MESSAGE = "mensagemPagamentos";
    public static final String ONLY_PARK_WITH_ACTIVE_GEOGRAPHIC_LOCATION_ACTIVE = "ONLY_PARK_WITH_ACTIVE_GEOGRAPHIC_LOCATION_ACTIVE";

	/**
	 * Replaced on every init() call. References taken earlier keep the old instance.
	 */
	protected static EntityConfigManager mInstance = null;

	private static final List<String> CONFIGS = Arrays.asList(
			CONFIG_INFINITE_RENEWAL,
			CONFIG_START_STOP_PARKING,
			CONFIG_SHOW_ZONES,
			CONFIG_EMAIL,
			CONFIG_PHONE_NUMBER,
			CONFIG_IBAN,
			CONFIG_PAYMENT_MESSAGE,
            ONLY_PARK_WITH_ACTIVE_GEOGRAPHIC_LOCATION_ACTIVE
	);

	/**
	 * Protected, so outside subclasses instances are created only through init().
	 */
	protected EntityConfigManager(KeyValueStorage keyValueStorage)
	{
		super(keyValueStorage);
	}

	/**
	 * It starts {@link KeyValueStorage} and prepares class for use
	 *
	 * @param keyValueStorage - A {@link KeyValueStorage} instance, that is recommended to receive as singleton
	 */
	@SuppressWarnings("SameParameterValue")
	public static void init(KeyValueStorage keyValueStorage)
	{
		mInstance = new EntityConfigManager(keyValueStorage);
	}

	/**
	 * You can only use the Class instance after running {@link #init(KeyValueStorage)}
	 *
	 * @return {@link EntityConfigManager} instance
	 */
	public static EntityConfigManager getInstance()
	{
		// Throws until init() has run at least once.
		if (mInstance == null)
		{
			throw new IllegalArgumentException("Initialize class using init() before calling getInstance()");
		}
		return mInstance;
	}

	/**
	 * These getters delegate unchanged to ConfigManager, which decides the result for a key that
	 * was never stored.
	 */
	@Override
	public Boolean getEntityBooleanConfig(String configName)
	{
		return getBooleanConfig(configName);
	}

	@Override
	public Integer getEntityIntegerConfig(String configName)
	{
		return getIntegerConfig(configName);
	}

	@Override
	public String getEntityStringConfig(String configName)
	{
		return getStringConfig(configName);
	}

	@Override
	public Float getEntityFloatConfig(String configName)
	{
		return getFloatConfig(configName);
	}

	/**
	 * Refresh all configs for given entity
	 * @param entityId - The entity you are requesting the configs
	 * @return Observable of List<KeyValueConfig>
	 */
	public Observable<List<KeyValueConfig>> refresh(int entityId)
	{
		// Passes an empty list rather than null as the requested names.
		return refresh(entityId, new ArrayList<>());
	}

	/**
	 * Refresh the requested configs for given entity
	 * @param entityId - The entity you are requesting the configs
	 * @param configName - The config you want to save
	 * @return Observable of List<KeyValueConfig>
	 */
	public Observable<List<KeyValueConfig>> refresh(int entityId, String configName)
	{
		// Wraps the name in a single-element immutable list.
		return refresh(entityId, Collections.singletonList(configName));
	}

	/**
	 * Refresh the requested configs for given entity
	 * @param entityId - The entity you are requesting the configs
	 * @param configNames - A List of configNames that you want to refresh
	 * @return Observable of List<KeyValueConfig>
	 */
	public Observable<List<KeyValueConfig>> refresh(int entityId, List<String> configNames)
	{
		// Each emitted list is stored before it reaches subscribers, so they read the new values.
		// On error flatMap is skipped and nothing is stored.
		return EntityDataSource.loadConfigs(entityId, configNames).flatMap(keyValueConfigs -> {
			store(keyValueConfigs);
			return Observable.just(keyValueConfigs);
		});
	}
}
