package javax.baja.tag;

import java.util.Optional;

import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;

/**
 * EntityWrapper stands for an entity together with the facets of
 * the context it was reached in; tags, relations and ord are the
 * entity's own.
 */
public class EntityWrapper
  implements Entity
{
  public EntityWrapper(Entity entity, BFacets facets)
  {
    this.entity = entity;
    this.facets = facets;
  }

  public BFacets getFacets() { return facets; }

  public Optional<BOrd> getOrdToEntity() { return entity.getOrdToEntity(); }

  public Tags tags() { return entity.tags(); }

  public Relations relations() { return entity.relations(); }

  private final Entity entity;
  private final BFacets facets;
}
