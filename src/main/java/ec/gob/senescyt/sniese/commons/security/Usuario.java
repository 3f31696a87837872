/*
 * Mutable user bean with a credentials string and a permission list, both null until set.
 * SeguridadRealmTest expects the credentials to equal the bearer token used to log in.
 */
package ec.gob.senescyt.sniese.commons.security;

import java.util.List;

public class Usuario
{
	private String credenciales;
	private List<Permiso> permisos;

	public String getCredenciales()
	{
		return credenciales;
	}

	public void setCredenciales(final String credenciales)
	{
		this.credenciales = credenciales;
	}

	public List<Permiso> getPermisos()
	{
		return permisos;
	}

	public void setPermisos(final List<Permiso> permisos)
	{
		this.permisos = permisos;
	}
}
